// Stand-in for Minecraft's SwordItem (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends TieredItem {
    private final float attackDamage;

    public SwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamageModifier + tier.m_6631_();
    }

    /** getDamage: the bonus this sword adds to the holder's attack damage. */
    public float m_43299_() {
        return attackDamage;
    }

    /** hurtEnemy: each hit costs one point of durability. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, entity -> { });
        return true;
    }
}
