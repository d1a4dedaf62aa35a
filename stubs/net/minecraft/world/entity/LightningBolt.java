// Stand-in for Minecraft's LightningBolt (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A bolt that lasts a few ticks; a visual-only bolt harms nothing (and the plain one doesn't either). */
public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ > 2) {
            m_146870_();
        }
    }
}
