// Stand-in for Minecraft's DamageSource (not the real game): only what the sillieh mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** The entity to blame (the shooter of a projectile). */
    public Entity m_7639_() {
        return causingEntity;
    }

    public String m_19385_() {
        return type.m_203334_().msgId();
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    /**
     * With no blamed entity this stub always gives the plain message, unlike Minecraft, which
     * tries the victim's kill credit for the .player form and adds an .item form for a named held
     * item.
     */
    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + m_19385_();
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        return killer == null
                ? Component.m_237110_(key, victim.m_5446_())
                : Component.m_237110_(key + ".player", victim.m_5446_(), killer.m_5446_());
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
