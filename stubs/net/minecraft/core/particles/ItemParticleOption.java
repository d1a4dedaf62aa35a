// Stand-in for Minecraft's ItemParticleOption (not the real game): only what the sillieh mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/** Plain: keeps only its type (particles are not drawn). */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack item) {
        this.type = type;
    }

    @Override
    public ParticleType<ItemParticleOption> m_6012_() {
        return type;
    }
}
