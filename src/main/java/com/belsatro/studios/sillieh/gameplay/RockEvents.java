/*
 * Handles the rock items through event handlers and two public entry points. Right-clicking a
 * growable block with a rock chips that block and adds the chipped layers to the rock's "RockSize"
 * tag. Right-clicking anywhere else throws the rock, and using a pebble throws a small projectile.
 * crush starts a 28-tick countdown stored in the player's persistent data under CRUSH_TICKS;
 * onPlayerTick counts it down and, at zero, turns the held rock into pebbles. onPlayerTick also
 * slows the player according to the largest rock found in the inventory.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.carry.CarryNetwork;
import com.belsatro.studios.sillieh.registry.Blocks;
import com.belsatro.studios.sillieh.registry.ChippedStoneBlock;
import com.belsatro.studios.sillieh.registry.Items;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public class RockEvents {
    /**
     * A fixed id lets onPlayerTick remove the previous weight modifier by id before adding a new
     * one, so the modifiers never stack.
     */
    private static final UUID WEIGHT_ID = UUID.fromString("b6fd4180-c7cc-4a57-84ad-5a9daee3ea1f");
    /**
     * A value above 0 means a crush countdown is running; 0 or a missing key means it is idle.
     */
    private static final String CRUSH_TICKS = "silliehCrushTicks";
    /**
     * Upper bound on pebbles from a single crush, however large the rock.
     */
    private static final int PEBBLE_LIMIT = 1024;

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player p = event.getEntity();
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack held = p.m_21205_();
        if (!RockTypes.isRock(held)) return;
        // Cancellation happens before the f_46443_ check, so it applies even on the path that
        // returns early there.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (p.m_9236_().f_46443_) return;

        // Only growable blocks feed the rock; clicking any other block throws it instead. When
        // p.m_6047_() is true, up to 5 chips happen in one click, otherwise 1.
        if (RockTypes.isGrowable(p.m_9236_().m_8055_(event.getPos()))) {
            growRockFromStone(p, held, event.getPos(), p.m_6047_() ? 5 : 1);
        } else {
            throwRock(p, held, RockTypes.size(held));
        }
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player p = event.getEntity();
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack held = p.m_21205_();
        if (RockTypes.isRock(held)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (!p.m_9236_().f_46443_) throwRock(p, held, RockTypes.size(held));
            return;
        }

        // Pebbles always fly with size 0.5 and speed 1.8, whatever their tag holds; one pebble is
        // consumed per use, and held's item is registered with 4 on sp.m_36335_().
        if (!p.m_9236_().f_46443_ && RockTypes.isPebble(held)) {
            if (p instanceof ServerPlayer sp) {
                ThrownRock pebble = new ThrownRock(p.m_9236_(), p, 0.5F, RockTypes.isMossy(held));
                pebble.m_37251_(p, p.m_146909_(), p.m_146908_(), 0.0F, 1.8F, 1.0F);
                p.m_9236_().m_7967_(pebble);
                sp.m_36335_().m_41524_(held.m_41720_(), 4);
                held.m_41774_(1);
                p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12473_, SoundSource.PLAYERS, 0.65F, 1.25F);
                sendParticles(p, ParticleTypes.f_123797_, p.m_20185_(), p.m_20188_() - 0.1, p.m_20189_(), 4, 0.1, 0.1, 0.1, 0.04);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    public static void pickUp(ServerPlayer p, BlockPos pos) {
        ServerLevel level = p.m_284548_();
        if (p.m_5833_() || !p.m_150110_().f_35938_) return;
        double reach = p.getBlockReach() + 1.5;
        // The distance is compared in squared form, so no square root is needed: a block reach of
        // 4.5 becomes 6.0, so the squared distance may be at most 36.
        if (p.m_20238_(Vec3.m_82512_(pos)) > reach * reach) return;
        if (!level.m_7966_(p, pos)) return;

        BlockState state = level.m_8055_(pos);
        if (!RockTypes.isPickable(state)) return;
        boolean mossy = RockTypes.isMossy(state);
        level.m_46953_(pos, false, p);
        ItemStack pickedUp = new ItemStack(mossy ? Items.MOSSY_ROCK.get() : Items.ROCK.get());
        // A picked-up rock always starts at size 1, whatever block it came from.
        pickedUp.m_41784_().m_128350_("RockSize", 1.0F);

        // If m_36054_ cannot place the stack, it goes to p.m_36176_ instead.
        if (!p.m_150109_().m_36054_(pickedUp)) p.m_36176_(pickedUp, false);
        p.m_5661_(Component.m_237113_(mossy ? "Picked up a mossy rock." : "Picked up a rock."), true);
        level.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.PLAYERS, 0.8F, 1.15F);
        sendParticles(p, new BlockParticleOption(ParticleTypes.f_123794_, state), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 12, 0.22, 0.22, 0.22, 0.07);
    }

    /**
     * Only starts the countdown; onPlayerTick checks again for a rock at the end and consumes
     * whatever rock is held then.
     */
    public static void crush(ServerPlayer p) {
        if (!RockTypes.isRock(p.m_21205_())) return;
        beginCrush(p);
    }

    private static void growRockFromStone(Player p, ItemStack held, BlockPos pos, int maxSteps) {
        float size = RockTypes.size(held);
        BlockState sourceState = p.m_9236_().m_8055_(pos);
        int availableSteps = RockTypes.remainingSteps(sourceState);
        // Example: a size-1 rock with maxSteps 5 on an unchipped block takes 5 steps and reaches
        // size 6; on chipped stone at stage 2 it gets 4 - 2 = 2 steps and reaches size 3.
        int steps = Math.min(maxSteps, availableSteps);
        int absorbed = 0;
        for (int i = 0; i < steps; i++) {
            // The state is re-read on each pass because chipStone changes it; the loop stops early
            // once the block has become air or anything else that is not growable.
            BlockState state = p.m_9236_().m_8055_(pos);
            if (!RockTypes.isGrowable(state)) break;
            chipStone(p, pos, state);
            absorbed++;
        }
        // When nothing was chipped, the tag, the message and the effects are all skipped.
        if (absorbed <= 0) return;

        float newSize = size + absorbed;
        held.m_41784_().m_128350_("RockSize", newSize);
        p.m_5661_(Component.m_237113_("Rock size: " + (int) newSize + (absorbed > 1 ? " (absorbed " + absorbed + " stone layers)" : "")), true);
        // Sound pitch rises with the rock size, capped at 20
        float pitch = Math.min(newSize, 20.0F);
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.7;
        double z = pos.m_123343_() + 0.5;
        // At the pitch cap of 20, this pitch is 0.75 + 20 × 0.025 = 1.25.
        p.m_9236_().m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.PLAYERS, 0.85F, 0.75F + pitch * 0.025F);
        p.m_9236_().m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 0.65F + pitch * 0.08F);
        p.m_9236_().m_5594_(null, pos, SoundEvents.f_12211_.m_203334_(), SoundSource.PLAYERS, 0.55F, 1.1F + pitch * 0.06F);
        sendParticles(p, ParticleTypes.f_123747_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        // Particle counts grow with absorbed: for 5 layers this gives 12 + 35 = 47.
        sendParticles(p, ParticleTypes.f_123810_, x, y, z, 12 + absorbed * 7, 0.38, 0.42, 0.38, 0.08);
        sendParticles(p, ParticleTypes.f_175830_, x, y, z, 10 + absorbed * 6, 0.34, 0.36, 0.34, 0.12);
        sendParticles(p, ParticleTypes.f_123797_, x, y, z, 12 + absorbed * 5, 0.35, 0.35, 0.35, 0.16);
        // sourceState was read before chipping, so these particles use the block as it was before
        // the first chip.
        sendParticles(p, new BlockParticleOption(ParticleTypes.f_123794_, sourceState), x, y, z, 12 + absorbed * 6, 0.32, 0.36, 0.32, 0.1);
        sendParticles(p, ParticleTypes.f_123796_, x, y - 0.3, z, 8 + absorbed * 2, 0.24, 0.08, 0.24, 0.025);
    }

    // Turns the block into chipped stone, advances its stage, and removes it after the last stage
    private static void chipStone(Player p, BlockPos pos, BlockState state) {
        if (state.m_60713_(Blocks.CHIPPED_STONE.get())) {
            int stage = state.m_61143_(ChippedStoneBlock.STAGE);
            // Stage 3 is the last stage: the next chip replaces the block with f_50016_'s default
            // state. All writes use flag 3.
            if (stage >= 3) {
                p.m_9236_().m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            } else {
                p.m_9236_().m_7731_(pos, state.m_61124_(ChippedStoneBlock.STAGE, stage + 1), 3);
            }
            return;
        }
        p.m_9236_().m_7731_(pos, Blocks.CHIPPED_STONE.get().m_49966_(), 3);
    }

    private static void sendParticles(Player p, ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Does nothing when the level is not a ServerLevel, so callers can call it without
        // checking first.
        if (!(p.m_9236_() instanceof ServerLevel level)) return;
        level.m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }

    private static void throwRock(Player p, ItemStack held, float size) {
        ThrownRock rock = new ThrownRock(p.m_9236_(), p, size, RockTypes.isMossy(held));
        // Speed is min(1.5 + 0.12 × size, 3.5): size 1 gives 1.62, size 10 gives 2.7, and from
        // about size 16.7 it stays at 3.5.
        rock.m_37251_(p, p.m_146909_(), p.m_146908_(), 0.0F, Math.min(1.5F + size * 0.12F, 3.5F), 1.0F);
        p.m_9236_().m_7967_(rock);
        // One item is consumed from held, even if the stack holds several rocks.
        held.m_41774_(1);
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8F, 0.8F);
        // Size is capped at 10 for this pitch, so the pitch tops out at 0.8 + 0.35 = 1.15.
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.55F, 0.8F + Math.min(size, 10.0F) * 0.035F);
        sendParticles(p, ParticleTypes.f_123797_, p.m_20185_(), p.m_20188_() - 0.15, p.m_20189_(), 8, 0.18, 0.18, 0.18, 0.06);
    }

    private static void beginCrush(Player p) {
        // Returns while a countdown is already running, so repeated calls neither restart it nor
        // resend the packet.
        if (p.getPersistentData().m_128451_(CRUSH_TICKS) > 0) return;
        p.getPersistentData().m_128405_(CRUSH_TICKS, 28);
        if (p instanceof ServerPlayer sp) {
            // The packet carries the player's entity id and goes to the players tracking sp as
            // well as sp itself.
            CarryNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp), new CarryNetwork.CrushPacket(sp.m_19879_()));
        }
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12446_, SoundSource.PLAYERS, 0.9F, 0.65F);
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.6F, 0.55F);
        sendParticles(p, ParticleTypes.f_123809_, p.m_20185_(), p.m_20186_() + 1.05, p.m_20189_(), 18, 0.35, 0.3, 0.35, 0.4);
    }

    private static void giveStacks(Player p, Item item, int count) {
        // Hands the items out in chunks of at most 64: a count of 130 gives 64, 64 and 2. A count
        // of 0 or less gives nothing.
        int remaining = count;
        while (remaining > 0) {
            int amount = Math.min(64, remaining);
            ItemStack stack = new ItemStack(item, amount);
            if (!p.m_150109_().m_36054_(stack)) {
                p.m_36176_(stack, false);
            }
            remaining -= amount;
        }
    }

    @SubscribeEvent
    public void onPlayerTick(LivingEvent.LivingTickEvent event) {
        // Runs only for players, and only when f_46443_ is false.
        if (!(event.getEntity() instanceof Player p) || p.m_9236_().f_46443_) return;
        int crush = p.getPersistentData().m_128451_(CRUSH_TICKS);
        if (crush > 0) {
            crush--;
            p.getPersistentData().m_128405_(CRUSH_TICKS, crush);
            // The countdown starts at 28, and the first tick lowers it to 27. So these effects
            // fire 10 and 20 ticks in, and the result comes after 28 ticks.
            if (crush == 18) {
                p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12446_, SoundSource.PLAYERS, 0.75F, 0.9F);
                sendParticles(p, ParticleTypes.f_175830_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 10, 0.22, 0.2, 0.22, 0.08);
            }
            if (crush == 8) {
                p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.45F, 1.45F);
                sendParticles(p, ParticleTypes.f_123797_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 12, 0.18, 0.12, 0.18, 0.1);
            }
            // If no rock is held when the countdown reaches 0, the countdown ends with no pebbles
            // and nothing consumed.
            if (crush == 0 && RockTypes.isRock(p.m_21205_())) {
                ItemStack rock = p.m_21205_();
                boolean mossy = RockTypes.isMossy(rock);
                // The amount is ceil(size × 2), clamped to 2..1024: size 1 gives 2, size 3.3 gives
                // 7, and size 600 gives 1024.
                int amount = Math.min(PEBBLE_LIMIT, Math.max(2, (int) Math.ceil(RockTypes.size(rock) * 2.0F)));
                // Only one rock is consumed, even from a larger stack.
                rock.m_41774_(1);
                giveStacks(p, mossy ? Items.MOSSY_PEBBLE.get() : Items.PEBBLE.get(), amount);
                p.m_5661_(Component.m_237113_("Crushed the rock into " + amount + (mossy ? " mossy pebbles." : " pebbles.")), true);
                p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.0F, 0.85F);
                p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_144242_, SoundSource.PLAYERS, 0.7F, 0.8F);
                p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5F, 1.4F);
                sendParticles(p, ParticleTypes.f_123759_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 12, 0.22, 0.18, 0.22, 0.035);
                sendParticles(p, ParticleTypes.f_123797_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 20, 0.3, 0.25, 0.3, 0.15);
                sendParticles(p, new BlockParticleOption(ParticleTypes.f_123794_, (mossy ? net.minecraft.world.level.block.Blocks.f_50079_ : net.minecraft.world.level.block.Blocks.f_50069_).m_49966_()), p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 16, 0.26, 0.24, 0.26, 0.08);
                sendParticles(p, ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 18, 0.26, 0.3, 0.26, 0.1);
                sendParticles(p, ParticleTypes.f_123747_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // Carrying a large rock slows the player down
        float biggest = 0.0F;
        // Both inventory lists are scanned, and the largest size found among rocks decides the
        // slowdown.
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (RockTypes.isRock(s)) biggest = Math.max(biggest, RockTypes.size(s));
        }
        for (ItemStack s : p.m_150109_().f_35976_) {
            if (RockTypes.isRock(s)) biggest = Math.max(biggest, RockTypes.size(s));
        }
        AttributeInstance movement = p.m_21051_(Attributes.f_22279_);
        if (movement != null) {
            // Removed every tick before re-adding, so the slowdown never stacks and disappears
            // once no rock of size 3 or more remains.
            movement.m_22120_(WEIGHT_ID);
            if (biggest >= 3.0F) {
                // The slowdown is min((biggest - 2) × 0.035, 0.75), applied as a negative
                // MULTIPLY_TOTAL modifier: size 3 gives 3.5%, size 10 gives 28%, and the 75% cap
                // is reached at about size 23.4.
                double slowdown = Math.min((biggest - 2.0F) * 0.035, 0.75);
                movement.m_22118_(new AttributeModifier(WEIGHT_ID, "Large carried rock", -slowdown, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }
}
