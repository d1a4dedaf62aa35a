/*
 * Lets a player carry one cat or one player in cat form, keeping all state in a compound under KEY
 * in the carrier's persistent data; that compound existing is what counts as carrying. Picking up
 * a cat saves its data and removes it from the world, and putDown rebuilds it in front of the
 * carrier. Carrying a player seats them on a marker armor stand whose UUID is recorded in the
 * holder and in ACTIVE_SEATS. Every state change ends in sync, which sends the carrier a
 * SyncPacket and the carrier's trackers a HoldPacket, while HUNGER_SENT lets the periodic tick
 * resync only when hunger flips. Event handlers release carried players on logout, death or a
 * broken seat, resync on login, respawn and dimension change, and block off-hand use while
 * carrying.
 */
package com.belsatro.studios.sillieh.carry;

import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.registry.Effects;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "sillieh")
public final class CatCarry {

    /**
     * Name of the carry compound: Cat holds the saved cat tag or just a variant, Fed holds a game
     * time, and carried players add Player and Seat UUIDs.
     */
    private static final String KEY = "silliehCarriedCat";
    // Last hunger state broadcast for this carrier (carrier's persistent data)
    private static final String HUNGER_SENT = "silliehCarryHungrySent";
    /**
     * Stored on a cat by putDown so that pickUp can read its Fed time back later.
     */
    private static final String CAT_FED = "silliehFed";
    // 5 minutes in game ticks
    public static final long HUNGER_TICKS = 20L * 60L * 5L;

    /**
     * Squared so it can be compared directly with m_20280_; 16.0 gives a four-block reach for cat
     * pick-up, player pick-up and petting.
     */
    public static final double REACH_SQR = 4.0 * 4.0;
    /**
     * Used by heldPos: half a block along the carrier's yaw and 1.15 above its Y, or 0.25 lower
     * while m_6047_ is true.
     */
    public static final double HELD_FORWARD = 0.5;
    public static final double HELD_HEIGHT = 1.15;
    /**
     * Key in a petted cat's persistent data holding the game time of its last accepted pet.
     */
    private static final String PET_AT = "silliehPetAt";
    // minimum ticks between two pets of the same cat
    private static final long PET_COOLDOWN = 2L;
    /**
     * Put on seat armor stands so onSeatJoin can recognise them.
     */
    private static final String SEAT_TAG = "sillieh_seat";

    /**
     * Holds only static members and event handlers.
     */
    private CatCarry() {
    }

    // Any edible item counts as cat food.
    public static boolean isFood(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41614_();
    }

    /**
     * When the level's f_46443_ flag is set, the answer comes from CarryState; otherwise it
     * depends only on whether the KEY compound exists.
     */
    public static boolean carrying(Player player) {
        if (player.m_9236_().f_46443_) {
            return CarryState.carrying;
        }
        return player.getPersistentData().m_128425_(KEY, Tag.TAG_COMPOUND);
    }

    /**
     * On the persistent-data path, a carrier holding nothing is never hungry.
     */
    public static boolean hungry(Player player) {
        if (player.m_9236_().f_46443_) {
            return CarryState.hungry;
        }
        CompoundTag holder = holder(player);
        return holder != null && isHungry(player.m_9236_(), holder);
    }

    /**
     * Returns null when nothing is carried, and every caller branches on that.
     */
    private static CompoundTag holder(Player player) {
        CompoundTag data = player.getPersistentData();
        return data.m_128425_(KEY, Tag.TAG_COMPOUND) ? data.m_128469_(KEY) : null;
    }

    /**
     * A carried player is hungry when m_36324_().m_38721_() holds for them; if they are offline or
     * the level is not a ServerLevel, they are not hungry. A cat goes by elapsed time: Fed 1000
     * and now 7000 gives 6000, which equals HUNGER_TICKS, so it is hungry.
     */
    private static boolean isHungry(Level level, CompoundTag holder) {
        if (holder.m_128403_("Player")) {
            // carried player: hungry when their food bar isn't full
            if (level instanceof ServerLevel serverLevel) {
                ServerPlayer carried = serverLevel.m_7654_().m_6846_()
                        .m_11259_(holder.m_128342_("Player"));
                return carried != null && carried.m_36324_().m_38721_();
            }
            return false;
        }
        return level.m_46467_() - holder.m_128454_("Fed") >= HUNGER_TICKS;
    }

    // server: handles an interact request from the client
    public static void handleInteract(ServerPlayer player, int entityId) {
        if (carrying(player)) {
            putDown(player);
            return;
        }
        Entity target = entityId < 0 ? null : player.m_9236_().m_6815_(entityId);
        if (target instanceof Cat cat && player.m_142582_(cat)) {
            pickUp(player, cat);
        } else if (target instanceof ServerPlayer other && player.m_142582_(other)) {
            pickUpPlayer(player, other);
        }
    }

    /**
     * Checks run in order: not already carrying, the cat passes m_6084_, it is not a Werecat, it
     * is in reach, and if m_21824_ holds it must pass m_21830_ for this player. Only then is the
     * cat saved and removed.
     */
    public static boolean pickUp(ServerPlayer player, Cat cat) {
        if (carrying(player) || !cat.m_6084_() || cat instanceof Werecat) {
            return false;
        }
        if (player.m_20280_(cat) > REACH_SQR) {
            return false;
        }
        if (cat.m_21824_() && !cat.m_21830_(player)) {
            return false;
        }
        // leashed cats drop their lead
        if (cat.m_21523_()) {
            cat.m_21455_(true, true);
        }
        if (cat.m_20159_()) {
            cat.m_8127_();
        }
        CompoundTag catTag = new CompoundTag();
        cat.m_20240_(catTag);
        // keep the full save data but force the entity type
        catTag.m_128359_("id", EntityType.m_20613_(cat.m_6095_()).toString());
        // Without a UUID in the tag, the rebuilt cat does not take the removed entity's UUID.
        catTag.m_128473_("UUID");
        // hunger carries over; never-fed cats start full
        long fed = cat.getPersistentData().m_128441_(CAT_FED)
                ? cat.getPersistentData().m_128454_(CAT_FED)
                : player.m_9236_().m_46467_();
        CompoundTag holder = new CompoundTag();
        holder.m_128365_("Cat", catTag);
        holder.m_128356_("Fed", fed);
        // From here on carrying() is true for this player.
        player.getPersistentData().m_128365_(KEY, holder);
        // The cat is removed only after its data is stored, so every earlier return leaves it
        // untouched in the world.
        cat.m_146870_();
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11793_,
                SoundSource.NEUTRAL, 0.8f, 1.0f);
        // Only the two pick-up paths pass lift as true.
        sync(player, true);
        return true;
    }

    /**
     * A carried player is released and KEY cleared. A cat is rebuilt from the Cat tag; KEY is
     * cleared before the result is checked, so a tag that fails to build still ends the carry, and
     * false is returned.
     */
    public static boolean putDown(ServerPlayer player) {
        CompoundTag holder = holder(player);
        if (holder == null) {
            return false;
        }
        if (holder.m_128403_("Player")) {
            releaseCarried(player, holder);
            player.getPersistentData().m_128473_(KEY);
            sync(player, false);
            return true;
        }
        Level level = player.m_9236_();
        Optional<Entity> created = EntityType.m_20642_(holder.m_128469_("Cat"), level);
        player.getPersistentData().m_128473_(KEY);
        if (created.isEmpty()) {
            sync(player, false);
            return false;
        }
        Entity cat = created.get();
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A near-vertical look has no horizontal part, so the zero vector puts the cat at the
        // carrier's spot. Otherwise it goes 0.9 ahead, so looking along +X puts it at x+0.9,
        // turned by yaw+180 to face back.
        Vec3 dir = flat.m_82556_() < 1.0E-4 ? Vec3.f_82478_ : flat.m_82541_();
        cat.m_7678_(player.m_20185_() + dir.f_82479_ * 0.9, player.m_20186_(), player.m_20189_() + dir.f_82481_ * 0.9,
                player.m_146908_() + 180.0f, 0.0f);
        // If m_45786_ rejects the spot ahead, the carrier's own position is used instead.
        if (!level.m_45786_(cat)) {
            cat.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_() + 180.0f, 0.0f);
        }
        cat.m_20256_(Vec3.f_82478_);
        cat.getPersistentData().m_128356_(CAT_FED, holder.m_128454_("Fed"));
        level.m_7967_(cat);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11785_,
                SoundSource.NEUTRAL, 0.8f, 1.0f);
        sync(player, false);
        return true;
    }

    // feeds the carried cat; returns whether it worked (must be carrying and hungry)
    public static boolean feed(ServerPlayer player, ItemStack stack) {
        CompoundTag holder = holder(player);
        if (holder == null || !isFood(stack) || !isHungry(player.m_9236_(), holder)) {
            return false;
        }
        // For a carried player the food goes to that player; if they are offline nothing is used
        // up and false is returned. For a cat, feeding only resets Fed.
        if (holder.m_128403_("Player")) {
            ServerPlayer carried = player.f_8924_.m_6846_()
                    .m_11259_(holder.m_128342_("Player"));
            if (carried == null) {
                return false;
            }
            feedPlayer(carried, stack);
        }
        // Resetting Fed to now keeps a cat full for another HUNGER_TICKS.
        holder.m_128356_("Fed", player.m_9236_().m_46467_());
        // The stack is shrunk only when m_150110_().f_35937_ is false.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    6, 0.4, 0.3, 0.4, 0.02);
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11788_,
                SoundSource.NEUTRAL, 0.9f, 1.0f);
        // Resyncs so the client's hunger flag and HUNGER_SENT follow the new Fed time.
        sync(player, false);
        return true;
    }

    // ------------------------------------------------------------------
    // Picking up another player

    public static boolean pickUpPlayer(ServerPlayer player, ServerPlayer target) {
        // Needs: not already carrying, a different target that passes m_6084_ with m_20159_ and
        // m_20160_ both false, within reach, silliehFeline Form set, and none of Werecat, Thrall
        // or the FELINE effect.
        if (carrying(player) || target == player || !target.m_6084_()
                || target.m_20159_() || target.m_20160_()) {
            return false;
        }
        if (player.m_20280_(target) > REACH_SQR) {
            return false;
        }
        CompoundTag state = target.getPersistentData().m_128469_("silliehFeline");
        if (!state.m_128471_("Form")) {
            return false;
        }
        // werecats, thralls and players under the feline effect can't be carried
        if (state.m_128471_("Werecat") || state.m_128471_("Thrall")
                || target.m_21023_(Effects.FELINE.get())) {
            return false;
        }
        // The seat is a Marker armor stand tagged SEAT_TAG and named with the carrier's m_20149_
        // string; the target rides it.
        ServerLevel level = player.m_284548_();
        ArmorStand seat = EntityType.f_20529_.m_20615_(level);
        if (seat == null) {
            return false;
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128379_("Marker", true);
        seat.m_7378_(nbt);
        seat.m_20242_(true);
        seat.m_6842_(true);
        seat.m_20331_(true);
        seat.m_20049_(SEAT_TAG);
        seat.m_6593_(Component.m_237113_(player.m_20149_()));
        Vec3 pos = seatPos(player);
        seat.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_(), 0.0f);
        // The UUID must be listed before m_7967_, because onSeatJoin cancels any tagged stand not
        // in ACTIVE_SEATS.
        ACTIVE_SEATS.add(seat.m_20148_());
        level.m_7967_(seat);
        target.m_7998_(seat, true);
        // For a player the Cat tag holds only the Form variant, defaulting to minecraft:tabby. It
        // has no Owner key, so sync and onStartTracking send collar -1.
        CompoundTag catTag = new CompoundTag();
        catTag.m_128359_("variant", state.m_128441_("Variant")
                ? state.m_128461_("Variant") : "minecraft:tabby");
        CompoundTag holder = new CompoundTag();
        holder.m_128365_("Cat", catTag);
        // Written so the holder has the same shape; isHungry ignores Fed while Player is present.
        holder.m_128356_("Fed", level.m_46467_());
        holder.m_128362_("Player", target.m_20148_());
        holder.m_128362_("Seat", seat.m_20148_());
        player.getPersistentData().m_128365_(KEY, holder);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11793_,
                SoundSource.NEUTRAL, 0.8f, 1.0f);
        sync(player, true);
        return true;
    }

    // mount seat sits a little further out than the held cat
    private static Vec3 seatPos(Player carrier) {
        // Takes the held point 0.25 further along the same yaw and 0.05 higher; at yaw 0 that is
        // 0.25 more toward +Z.
        Vec3 held = heldPos(carrier);
        double yaw = Math.toRadians(carrier.f_20883_);
        return new Vec3(held.f_82479_ - Math.sin(yaw) * 0.25, held.f_82480_ + 0.05,
                held.f_82481_ + Math.cos(yaw) * 0.25);
    }

    /**
     * Dismounts the carried player and moves them 0.9 ahead of the carrier into the carrier's
     * level, keeping their own rotation. The seat is then unlisted and removed from every level
     * from m_129785_ in which it is found.
     */
    private static void releaseCarried(ServerPlayer carrier, CompoundTag holder) {
        ServerPlayer carried = carrier.f_8924_.m_6846_()
                .m_11259_(holder.m_128342_("Player"));
        if (carried != null) {
            carried.m_8127_();
            Vec3 look = carrier.m_20154_();
            Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
            Vec3 dir = flat.m_82556_() < 1.0E-4 ? Vec3.f_82478_ : flat.m_82541_();
            carried.m_8999_(carrier.m_284548_(),
                    carrier.m_20185_() + dir.f_82479_ * 0.9, carrier.m_20186_(), carrier.m_20189_() + dir.f_82481_ * 0.9,
                    carried.m_146908_(), carried.m_146909_());
        }
        if (holder.m_128403_("Seat")) {
            UUID seatId = holder.m_128342_("Seat");
            ACTIVE_SEATS.remove(seatId);
            for (ServerLevel level : carrier.f_8924_.m_129785_()) {
                Entity seat = level.m_8791_(seatId);
                if (seat != null) {
                    seat.m_146870_();
                }
            }
        }
    }

    /**
     * Adds the stack's food values to the player's m_36324_() stats, and applies m_5634_(4.0f) for
     * items in ItemTags.f_13156_. A stack with no FoodProperties returns early.
     */
    public static void feedPlayer(ServerPlayer cat, ItemStack stack) {
        FoodProperties food = stack.getFoodProperties(cat);
        if (food == null) {
            return;
        }
        cat.m_36324_().m_38707_(food.m_38744_(), food.m_38745_());
        if (stack.m_204117_(ItemTags.f_13156_)) {
            cat.m_5634_(4.0f);
        }
        if (cat.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    cat.m_20185_(), cat.m_20186_() + 0.6, cat.m_20189_(),
                    6, 0.3, 0.2, 0.3, 0.02);
        }
        cat.m_9236_().m_5594_(null, cat.m_20183_(), SoundEvents.f_11788_,
                SoundSource.NEUTRAL, 0.9f, 1.0f);
    }

    /**
     * Forward is (-sin, cos) of the f_20883_ yaw, so at yaw 90 the point is 0.5 toward -X and 1.15
     * up.
     */
    public static Vec3 heldPos(Player player) {
        double yaw = Math.toRadians(player.f_20883_);
        double height = HELD_HEIGHT - (player.m_6047_() ? 0.25 : 0.0);
        return new Vec3(
                player.m_20185_() - Math.sin(yaw) * HELD_FORWARD,
                player.m_20186_() + height,
                player.m_20189_() + Math.cos(yaw) * HELD_FORWARD);
    }

    // server: pets the cat you are holding, or the loose cat you are looking at
    public static void pet(ServerPlayer player, int entityId) {
        // Petting a held cat has no cooldown; it only swings and plays effects at heldPos.
        if (carrying(player)) {
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                Vec3 pos = heldPos(player);
                serverLevel.m_8767_(ParticleTypes.f_123750_,
                        pos.f_82479_, pos.f_82480_ + 0.55, pos.f_82481_, 4, 0.2, 0.1, 0.2, 0.02);
            }
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11792_,
                    SoundSource.NEUTRAL, 0.8f, 1.0f);
            return;
        }
        Entity target = entityId < 0 ? null : player.m_9236_().m_6815_(entityId);
        // A loose cat must pass m_6084_, be within reach and pass m_142582_; otherwise the request
        // is dropped silently.
        if (!(target instanceof Cat cat) || !cat.m_6084_()
                || player.m_20280_(cat) > REACH_SQR || !player.m_142582_(cat)) {
            return;
        }
        // repeated petting within the cooldown does nothing
        long now = player.m_9236_().m_46467_();
        CompoundTag data = cat.getPersistentData();
        // Example: a pet at time 100 stores 100; a request at 101 gives 1, which is below 2 and
        // ignored, and one at 102 passes.
        if (now - data.m_128454_(PET_AT) < PET_COOLDOWN) {
            return;
        }
        data.m_128356_(PET_AT, now);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123750_,
                    cat.m_20185_(), cat.m_20186_() + cat.m_20206_() + 0.15, cat.m_20189_(),
                    6, 0.3, 0.15, 0.3, 0.02);
        }
        // stop the cat and make it look at the player
        cat.m_21573_().m_26573_();
        cat.m_21563_().m_24960_(player, 30.0f, 30.0f);
        float pitch = 0.9f + player.m_9236_().f_46441_.m_188501_() * 0.5f;
        player.m_9236_().m_6263_(null, cat.m_20185_(), cat.m_20186_(), cat.m_20189_(),
                SoundEvents.f_11785_, SoundSource.NEUTRAL, 0.9f, pitch);
        // Tells clients tracking the cat to play the squish for its entity id.
        CarryNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> cat),
                new CarryNetwork.SquishPacket(cat.m_19879_()));
    }

    /**
     * Sends the carrier a SyncPacket and the carrier's trackers a HoldPacket. Collar is -1 without
     * an Owner key, otherwise the stored CollarColor, or 14 if there is none. HUNGER_SENT records
     * the hunger value just sent, and false when nothing is carried.
     */
    public static void sync(ServerPlayer player, boolean lift) {
        CompoundTag holder = holder(player);
        CarryNetwork.SyncPacket packet;
        if (holder == null) {
            packet = new CarryNetwork.SyncPacket(false, false, "minecraft:tabby", -1, false);
            broadcastHold(player, new CarryNetwork.HoldPacket(player.m_19879_(), false,
                    "minecraft:tabby", -1));
            player.getPersistentData().m_128379_(HUNGER_SENT, false);
        } else {
            CompoundTag cat = holder.m_128469_("Cat");
            String variant = cat.m_128425_("variant", Tag.TAG_STRING)
                    ? cat.m_128461_("variant") : "minecraft:tabby";
            int collar = cat.m_128441_("Owner")
                    ? (cat.m_128441_("CollarColor") ? cat.m_128445_("CollarColor") : 14) : -1;
            boolean hungry = isHungry(player.m_9236_(), holder);
            player.getPersistentData().m_128379_(HUNGER_SENT, hungry);
            packet = new CarryNetwork.SyncPacket(true, lift, variant, collar, hungry);
            broadcastHold(player, new CarryNetwork.HoldPacket(player.m_19879_(), true, variant, collar));
        }
        CarryNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Reaches only the carrier's trackers; the carrier itself gets the SyncPacket instead.
     */
    private static void broadcastHold(ServerPlayer player, CarryNetwork.HoldPacket packet) {
        CarryNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), packet);
    }

    /**
     * When a player starts tracking a carrier, only that viewer gets the HoldPacket, built with
     * the same variant and collar rules as sync. Nothing is sent if the target carries nothing.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)
                || !(event.getTarget() instanceof ServerPlayer target)) {
            return;
        }
        CompoundTag holder = holder(target);
        if (holder == null) {
            return;
        }
        CompoundTag cat = holder.m_128469_("Cat");
        String variant = cat.m_128425_("variant", Tag.TAG_STRING)
                ? cat.m_128461_("variant") : "minecraft:tabby";
        int collar = cat.m_128441_("Owner")
                ? (cat.m_128441_("CollarColor") ? cat.m_128445_("CollarColor") : 14) : -1;
        CarryNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new CarryNetwork.HoldPacket(target.m_19879_(), true, variant, collar));
    }

    // server: keeps a carried player riding their seat overhead; if the seat is
    // gone, the rider left it or is no longer in cat form, put them down
    @SubscribeEvent
    public static void onCarrierTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer carrier)) {
            return;
        }
        CompoundTag holder = holder(carrier);
        if (holder == null || !holder.m_128403_("Player")) {
            return;
        }
        ServerPlayer carried = carrier.f_8924_.m_6846_()
                .m_11259_(holder.m_128342_("Player"));
        Entity seat = holder.m_128403_("Seat")
                ? carrier.m_284548_().m_8791_(holder.m_128342_("Seat")) : null;
        boolean stillCat = carried != null
                && carried.getPersistentData().m_128469_("silliehFeline").m_128471_("Form");
        if (carried == null || seat == null || !seat.m_6084_()
                || carried.m_20202_() != seat || !stillCat) {
            putDown(carrier);
            return;
        }
        // With every check passed, the seat is moved each tick to follow seatPos as the carrier
        // turns and moves.
        Vec3 pos = seatPos(carrier);
        seat.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /**
     * UUIDs of seats made by pickUpPlayer and not yet released. The set is static and concurrent,
     * shared by all players and levels, and held only in memory.
     */
    private static final Set<UUID> ACTIVE_SEATS =
            ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onSeatJoin(EntityJoinLevelEvent event) {
        // Only tagged armor stands outside the f_46443_ case are checked; a listed seat joins
        // normally.
        if (event.getLevel().f_46443_
                || !(event.getEntity() instanceof ArmorStand stand)
                || !stand.m_19880_().contains(SEAT_TAG)) {
            return;
        }
        // seats that are not currently in use are never allowed to spawn
        if (!ACTIVE_SEATS.contains(stand.m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only carried players are released; a carried cat stays in persistent data and is sent
        // again by onLogin.
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag holder = holder(player);
            if (holder != null && holder.m_128403_("Player")) {
                putDown(player); // drop the carried player near the carrier
            }
        }
    }

    /**
     * Login, respawn and dimension change each resend the full state, so the client and trackers
     * match persistent data.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player, false);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player, false);
        }
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player, false);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A dying carrier drops whatever it holds, cat or player.
        if (event.getEntity() instanceof ServerPlayer player && carrying(player)) {
            putDown(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs in the END phase, once every 20 values of f_19797_.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % 20 != 0) {
            return;
        }
        CompoundTag holder = holder(player);
        if (holder == null) {
            return;
        }
        // resync the carrier when the hunger state flips
        if (isHungry(player.m_9236_(), holder) != player.getPersistentData().m_128471_(HUNGER_SENT)) {
            // Example: a cat fed at 0 turns hungry at 6000; the first check at or after then sees
            // true against the stored false and resyncs once.
            sync(player, false);
        }
    }

    /**
     * While carrying, off-hand item use always fails. Main-hand food is caught only when hungry()
     * is true and reports SUCCESS, with feed called only for a ServerPlayer; any other item
     * proceeds as normal.
     */
    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (!carrying(player)) {
            return;
        }
        if (event.getHand() == InteractionHand.OFF_HAND) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        ItemStack stack = event.getItemStack();
        if (isFood(stack) && hungry(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (player instanceof ServerPlayer sp) {
                feed(sp, stack);
            }
        }
    }

    /**
     * While carrying, off-hand block use fails; main-hand use is left alone.
     */
    @SubscribeEvent
    public static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() == InteractionHand.OFF_HAND && carrying(event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Same off-hand block as onUseBlock, for interacting with entities.
     */
    @SubscribeEvent
    public static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() == InteractionHand.OFF_HAND && carrying(event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }
}
