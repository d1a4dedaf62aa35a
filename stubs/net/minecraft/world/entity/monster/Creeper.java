// Stand-in for Minecraft's Creeper (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Swell counts toward 30 while the swell direction is positive; the stand-in creeper never explodes. */
public class Creeper extends Monster {
    private int swell;
    private int oldSwell;
    private int swellDir = -1;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_32318_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25);
    }

    public float m_32320_(float partialTick) {
        return (oldSwell + (swell - oldSwell) * partialTick) / 28.0F;
    }

    public void m_32283_(int direction) {
        this.swellDir = direction;
    }

    public void m_32312_() {
        this.ignited = true;
    }

    @Override
    public void m_8119_() {
        oldSwell = swell;
        if (ignited) {
            m_32283_(1);
        }
        swell = Math.max(0, Math.min(30, swell + swellDir));
        super.m_8119_();
    }
}
