// Stand-in for Minecraft's UniformGenerator (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

public record UniformGenerator(float min, float max) implements NumberProvider {
    /** between */
    public static UniformGenerator m_165780_(float min, float max) {
        return new UniformGenerator(min, max);
    }
}
