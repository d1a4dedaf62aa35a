// Stand-in for Minecraft's ConstantValue (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

public record ConstantValue(float value) implements NumberProvider {
    /** exactly */
    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }
}
