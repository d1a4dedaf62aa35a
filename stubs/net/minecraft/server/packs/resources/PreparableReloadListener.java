// Stand-in for Minecraft's PreparableReloadListener (not the real game): only what the sillieh mod calls.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
