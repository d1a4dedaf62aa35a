// Stand-in for Minecraft's Fireball (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Fireball extends AbstractHurtingProjectile implements ItemSupplier {
    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    protected Fireball(EntityType<? extends Fireball> type, double x, double y, double z, double dx, double dy, double dz,
            Level level) {
        super(type, x, y, z, dx, dy, dz, level);
    }

    @Override
    public ItemStack m_7846_() {
        return ItemStack.f_41583_;
    }
}
