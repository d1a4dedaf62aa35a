// Stand-in for Minecraft's TamableAnimal (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    /**
     * A plain field here, where the game keeps the tame flag in synced entity data that clients
     * can read.
     */
    private boolean tame;
    private UUID ownerUUID;
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() {
        return tame;
    }

    public void m_7105_(boolean tame) {
        this.tame = tame;
        m_5849_();
    }

    protected void m_5849_() {
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    public void m_21816_(UUID owner) {
        this.ownerUUID = owner;
    }

    @Override
    public LivingEntity m_269323_() {
        return ownerUUID == null || m_9236_() == null ? null : m_9236_().m_46003_(ownerUUID);
    }

    public boolean m_21830_(LivingEntity entity) {
        return entity == m_269323_();
    }

    /** isOrderedToSit */
    public boolean m_21827_() {
        return orderedToSit;
    }

    /**
     * Empty here, so no sitting pose is ever set, while the game sets a synced flag that puts the
     * animal in its sitting pose.
     */
    public void m_21837_(boolean sitting) {
    }

    public void m_21839_(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    /** The owner's click with anything but its food toggles sitting, as the game's tame animals do. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (tame && !m_9236_().f_46443_ && m_21830_(player) && !m_6898_(player.m_21120_(hand))) {
            m_21839_(!orderedToSit);
            return InteractionResult.SUCCESS;
        }
        return super.m_6071_(player, hand);
    }

    /** Ordered to sit, it stops walking, as the game's sit goal makes it. */
    @Override
    protected void m_6140_() {
        if (orderedToSit) {
            m_21573_().m_26573_();
        }
        super.m_6140_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            m_7105_(true);
        }
        orderedToSit = tag.m_128471_("Sitting");
    }
}
