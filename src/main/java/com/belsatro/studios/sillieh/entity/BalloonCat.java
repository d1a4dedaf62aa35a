/*
 * Extends Cat with a belly level from 0 to 5 that lives in synced entity data and is saved under
 * "Belly". The level drives movement speed, two size factors, an offset on the m_6100_ result, the
 * shown name and floating once full. setBelly is the single writer, so load and decay both get its
 * clamping and speed update. Where the level's f_46443_ is false, the belly drops one step every
 * 600 ticks until the cat is swapped for a plain Cat built from its saved data.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.level.Level;

public class BalloonCat extends Cat {
    /**
     * Integer kept in the entity's synced data so both sides read the same belly level; it is
     * registered with a default of 0 below.
     */
    private static final EntityDataAccessor<Integer> DATA_BELLY = SynchedEntityData.m_135353_(BalloonCat.class, EntityDataSerializers.f_135028_);

    public static final int MAX_BELLY = 5;

    public BalloonCat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_BELLY, 0);
    }

    public int getBelly() {
        return this.f_19804_.m_135370_(DATA_BELLY);
    }

    private static final UUID BELLY_SPEED_MODIFIER_ID = UUID.fromString("6c4b2e0a-3b2e-4a34-9b3e-adf1b2c3d4e5");

    public void setBelly(int belly) {
        // Clamps to 0..MAX_BELLY, so setBelly(7) stores 5 and setBelly(-1) stores 0, and callers
        // need no range checks.
        this.f_19804_.m_135381_(DATA_BELLY, Math.max(0, Math.min(belly, MAX_BELLY)));

        // Slow down a bit more as bellies get bigger.
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            // The previous modifier under this id is removed first so each call replaces it
            // instead of adding a second one.
            speed.m_22120_(BELLY_SPEED_MODIFIER_ID);

            // Worked: belly 3 gives -0.60 * 0.6 = -0.36, and as a MULTIPLY_TOTAL modifier that
            // leaves 64% of the total speed; belly 0 gives a zero modifier that changes nothing.
            double multiplier = -0.60 * (this.getBelly() / (double) MAX_BELLY); // 0% to -60%
            speed.m_22118_(new AttributeModifier(
                    BELLY_SPEED_MODIFIER_ID,
                    "Balloon belly slowdown",
                    multiplier,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            ));
        }
    }

    public boolean isFullyInflated() {
        return getBelly() >= MAX_BELLY;
    }

    public float getBellyScale() {
        // Linear in the belly; belly 2 gives 1 + 0.4 * 1.5 = 1.6.
        return 1.0f + (getBelly() / (float) MAX_BELLY) * 1.5f; // 1.0 → 2.5
    }

    public float getBellyDepthScale() {
        // Belly 2 gives 1 + 0.4 * 0.40 = 1.16.
        return 1.0f + (getBelly() / (float) MAX_BELLY) * 0.40f; // 1.0 → 1.4
    }

    @Override
    public float m_6100_() {
        // Lowers the parent's value by up to 0.5 at a full belly; belly 1 takes off 0.1.
        return super.m_6100_() - (getBelly() / (float) MAX_BELLY) * 0.5f;
    }

    @Override
    public Component m_7755_() {
        // A custom name always wins over the belly-based names.
        if (this.m_8077_()) return super.m_7755_();
        // Because setBelly clamps, the default branch is reached only at belly 5.
        return switch (getBelly()) {
            case 0 -> Component.m_237113_("Cat");
            case 1, 2 -> Component.m_237113_("Chonky Cat");
            case 3, 4 -> Component.m_237113_("Fat Cat");
            default -> Component.m_237113_("Balloon Cat");
        };
    }

    // Leashing never leaves the cat ordered to sit.
    @Override
    public void m_21463_(Entity entity, boolean sendPacket) {
        super.m_21463_(entity, sendPacket);
        this.m_21839_(false);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // No fall is handled as damaging, whatever the distance or source.
        return false;
    }

    /**
     * Ticks since the last belly decrement; it is not written to the save tag, so it restarts from
     * zero after a reload.
     */
    private int decayTimer;

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Float when fully inflated
        if (this.isFullyInflated()) {
            this.m_20242_(true);
            if (this.m_21523_() && this.m_21524_() != null) {
                double targetY = this.m_21524_().m_20186_() + 1.0;
                // Vertical speed is 10% of the gap to one block above the m_21524_ entity, so
                // three blocks below that point the cat rises at 0.3 and slows as it closes in.
                this.m_20334_(this.m_20184_().f_82479_, (targetY - this.m_20186_()) * 0.10, this.m_20184_().f_82481_);
            } else if (!this.m_21523_()) {
                // Without a leash, horizontal drift loses 10% per tick while upward speed grows by
                // 0.01 a tick up to a cap of 0.08.
                this.m_20334_(
                        this.m_20184_().f_82479_ * 0.90,
                        Math.min(this.m_20184_().f_82480_ + 0.01, 0.08),
                        this.m_20184_().f_82481_ * 0.90
                );
            }
        } else {
            // Gravity comes back as soon as the belly drops below full, so the cat falls after its
            // first decay step.
            this.m_20242_(false);
        }

        // Decay runs only where f_46443_ is false and only while belly remains; a full belly of 5
        // empties after 5 * 600 = 3000 ticks.
        if (!this.m_9236_().f_46443_ && this.getBelly() > 0) {
            decayTimer++;
            if (decayTimer >= 600) { // 30 secs
                decayTimer = 0;
                this.setBelly(this.getBelly() - 1);
                if (this.getBelly() <= 0) {
                    // At zero the cat's saved data is copied into a new plain Cat at the same
                    // position and rotation, which is added before this entity is removed; if
                    // creation returns null nothing is swapped and decay stops because the belly
                    // check above fails.
                    Cat cat = EntityType.f_20553_.m_20615_(this.m_9236_());
                    if (cat != null) {
                        CompoundTag tag = new CompoundTag();
                        this.m_20240_(tag);
                        // Cat should get new UUID
                        tag.m_128473_("UUID");
                        tag.m_128473_("Belly");
                        cat.m_20258_(tag);
                        cat.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
                        this.m_9236_().m_7967_(cat);
                        this.m_146870_();
                    }
                }
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Belly", this.getBelly());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Going through setBelly means a loaded value is clamped and the speed modifier is rebuilt
        // to match.
        this.setBelly(tag.m_128451_("Belly"));
    }
}
