// Stand-in for Minecraft's NumberProvider (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

/** A loot number (rolls, counts); loot is never rolled in the stand-in, so it is only data. */
public interface NumberProvider {
}
