// Stand-in for Minecraft's ItemEntity (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: it falls, counts its pickup delay down and despawns after 6000 ticks. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
        Vec3 v = m_20184_();
        m_6478_(MoverType.SELF, v);
        if (m_20096_()) {
            // This applies a flat halving on the ground, whereas Minecraft uses the block's
            // friction and a small bounce.
            m_20334_(v.f_82479_ * 0.5, 0.0, v.f_82481_ * 0.5);
        } else {
            m_20334_(v.f_82479_ * 0.98, m_20068_() ? v.f_82480_ * 0.98 : (v.f_82480_ - 0.04) * 0.98, v.f_82481_ * 0.98);
        }
        // Unlike Minecraft, no age value exempts the item from despawning.
        if (++age >= 6000 && !m_9236_().f_46443_) {
            m_146870_();
        }
    }
}
