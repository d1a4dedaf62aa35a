// Stand-in for Forge's EventPriority (not the real game): only what the sillieh mod calls.
package net.minecraftforge.eventbus.api;

/** Listeners run from HIGHEST to LOWEST (declaration order). */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
