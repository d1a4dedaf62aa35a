// Stand-in for Minecraft's DamageSources (not the real game): only what the sillieh mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Sources by damage type key; a type missing from the registry falls back to a bare one of that id. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(Registry<DamageType> damageTypes) {
        this.damageTypes = damageTypes;
    }

    private Holder<DamageType> type(String id) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id));
        return damageTypes.m_203636_(key).<Holder<DamageType>>map(h -> h)
                .orElseGet(() -> Holder.m_205709_(new DamageType(id, 0.1F)));
    }

    public DamageSource m_269264_() {
        return new DamageSource(type("generic"));
    }

    /** onFire: burning */
    public DamageSource m_269387_() {
        return new DamageSource(type("on_fire"));
    }

    public DamageSource m_269425_() {
        return new DamageSource(type("magic"));
    }

    public DamageSource m_269075_(Player attacker) {
        return new DamageSource(type("player"), attacker);
    }

    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return new DamageSource(type("thrown"), projectile, thrower);
    }

    /** Stand-in names for the sources the stand-in's own entities deal. */
    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource(type("mob_attack"), attacker);
    }

    public DamageSource arrow(Entity arrow, Entity shooter) {
        return new DamageSource(type("arrow"), arrow, shooter);
    }

    public DamageSource fall() {
        return new DamageSource(type("fall"));
    }

    public DamageSource explosion(Entity source) {
        return new DamageSource(type("explosion"), source);
    }

    public DamageSource fireball(Entity fireball, Entity shooter) {
        return new DamageSource(type(shooter == null ? "unattributed_fireball" : "fireball"), fireball, shooter);
    }
}
