// Stand-in for Minecraft's ArmorStand (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public boolean m_31677_() {
        return marker;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return marker ? EntityDimensions.m_20395_(0.0F, 0.0F) : super.m_6972_(pose);
    }

    /**
     * Only these two flags are saved, while Minecraft's armor stand also stores its items, pose
     * and other flags.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Invisible", m_20145_());
        tag.m_128379_("Marker", marker);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_6842_(tag.m_128471_("Invisible"));
        marker = tag.m_128471_("Marker");
        m_6210_();
    }
}
