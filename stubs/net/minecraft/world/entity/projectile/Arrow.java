// Stand-in for Minecraft's Arrow (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An arrow that gives the effects added to it, at their own length, to whatever it hurts. */
public class Arrow extends AbstractArrow {
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z) {
        super(EntityType.f_20548_, x, y, z, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.f_20548_, shooter, level);
    }

    public void m_36870_(MobEffectInstance effect) {
        effects.add(effect);
    }

    /** setEffectsFromItem: the stand-in reads no potion contents, so this clears the effects. */
    public void m_36878_(ItemStack stack) {
        effects.clear();
    }

    @Override
    protected void m_7761_(LivingEntity target) {
        for (MobEffectInstance effect : effects) {
            target.m_147207_(new MobEffectInstance(effect.m_19544_(), effect.m_19557_(), effect.m_19564_()), m_19749_());
        }
    }
}
