// Stand-in for Minecraft's Player (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * A player: profile, inventory (the hands are its selected and offhand slots), abilities, food,
 * cooldowns and game mode. Every message it receives is kept in {@link #received}, oldest first.
 */
public abstract class Player extends LivingEntity {
    /** Stand-in: one message received, in chat or on the action bar. */
    public record Message(Component text, boolean actionBar) {
        @Override
        public String toString() {
            return (actionBar ? "[action bar] " : "") + text.getString();
        }
    }

    /** Stand-in: every message this player received, oldest first (the host may read and clear it). */
    public final List<Message> received = new ArrayList<>();
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean creative;
    private boolean spectator;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        if (gameProfile.getId() != null) {
            m_20084_(gameProfile.getId());
        }
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    /** tick: PlayerTickEvent START, the living tick and cooldowns, then PlayerTickEvent END. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        inventory.m_36068_();
        cooldowns.m_41518_();
        updatePose();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** updatePlayerPose: crouching while the sneak key is down and not flying, else standing (other poses kept). */
    private void updatePose() {
        if (m_20089_() != Pose.STANDING && m_20089_() != Pose.CROUCHING) return;
        Pose pose = m_6144_() && !abilities.f_35935_ ? Pose.CROUCHING : Pose.STANDING;
        if (m_20089_() != pose) m_20124_(pose);
    }

    @Override
    protected boolean hasGravity() {
        return super.hasGravity() && !abilities.f_35935_;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    // ---- game mode ----

    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    /** Stand-in: sets the game mode (survival, creative or spectator) and the abilities that go with it. */
    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35936_ = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.f_35938_ = !spectator;
        if (!abilities.f_35936_) {
            abilities.f_35935_ = false;
        }
    }

    @Override
    public boolean m_142066_() {
        return !creative && super.m_142066_();
    }

    // ---- messages ----

    public void m_5661_(Component message, boolean actionBar) {
        received.add(new Message(message, actionBar));
    }

    @Override
    public void m_213846_(Component message) {
        received.add(new Message(message, false));
    }

    // ---- names ----

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public boolean m_36170_(PlayerModelPart part) {
        return true;
    }

    // ---- hands and items ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    /** drop: throws the stack in front of the player (from its feet when dropped around). */
    public ItemEntity m_36176_(ItemStack stack, boolean dropAround) {
        if (stack.m_41619_() || m_9236_().f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        item.m_20256_(dropAround ? item.m_20184_() : m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(item);
        return item;
    }

    public void m_36246_(Stat<?> stat) {
    }

    // ---- damage and size ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
            case SWIMMING -> EntityDimensions.m_20395_(0.6F, 0.6F);
            case SLEEPING, DYING -> EntityDimensions.m_20395_(0.2F, 0.2F);
            default -> super.m_6972_(pose);
        };
    }

    @Override
    protected float standingEyeHeight(Pose pose, EntityDimensions dims) {
        return switch (pose) {
            case CROUCHING -> 1.27F;
            case SWIMMING, SLEEPING, DYING -> 0.4F;
            default -> 1.62F;
        };
    }
}
