/*
 * Mob that carries a skin name and a skin UUID as two synced strings, defaulting to "Steve" and an
 * empty string. setSkinProfile normalizes nulls and blanks on the way in, getSkinId parses the
 * string back out, and save and load both route through these so the tag and the synced data stay
 * in step.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class FakePlayerBiped extends PathfinderMob {
    private static final EntityDataAccessor<String> SKIN_NAME =
            SynchedEntityData.m_135353_(FakePlayerBiped.class, EntityDataSerializers.f_135030_);

    private static final EntityDataAccessor<String> SKIN_ID =
            SynchedEntityData.m_135353_(FakePlayerBiped.class, EntityDataSerializers.f_135030_);

    public FakePlayerBiped(EntityType<? extends FakePlayerBiped> type, Level level) {
        super(type, level);

        this.m_21557_(true);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();

        this.f_19804_.m_135372_(SKIN_NAME, "Steve");
        this.f_19804_.m_135372_(SKIN_ID, "");
    }

    public void setSkinProfile(String name, UUID uuid) {
        // A null or blank name falls back to "Steve"; a null UUID is stored as an empty string
        // because the synced value is a String.
        this.f_19804_.m_135381_(SKIN_NAME, name == null || name.isBlank() ? "Steve" : name);
        this.f_19804_.m_135381_(SKIN_ID, uuid == null ? "" : uuid.toString());
    }

    public String getSkinName() {
        return this.f_19804_.m_135370_(SKIN_NAME);
    }

    public UUID getSkinId() {
        // The empty default or any malformed string makes UUID.fromString throw
        // IllegalArgumentException, which is turned into null.
        try {
            return UUID.fromString(this.f_19804_.m_135370_(SKIN_ID));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);

        tag.m_128359_("SkinName", this.getSkinName());

        UUID uuid = this.getSkinId();
        // SkinId is written only when the stored string parses, so an unset skin leaves the key
        // out of the tag.
        if (uuid != null) {
            tag.m_128362_("SkinId", uuid);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);

        String name = tag.m_128461_("SkinName");
        UUID uuid = tag.m_128403_("SkinId") ? tag.m_128342_("SkinId") : null;

        // Routing through setSkinProfile means a blank SkinName read back becomes "Steve" and an
        // absent SkinId becomes the empty string.
        this.setSkinProfile(name, uuid);
    }
}
