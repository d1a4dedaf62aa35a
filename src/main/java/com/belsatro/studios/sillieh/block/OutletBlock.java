/*
 * A wall outlet whose block entity records the position of a linked power cable. The POWERED state
 * mirrors that link and emits a signal of 15 on every side. On the server, use branches on the
 * held item: a fork queues a shock in PowerCableEvents, a plug carrying a grabbed cable's
 * coordinates links that cable and powers the outlet, and an empty hand unlinks it and hands back
 * a plug with the same coordinates. PowerCableEvents.OUTLETS is the shared registry that is
 * scanned to refuse a cable already linked elsewhere, and removing the block clears the cable's
 * GRABBED flag.
 */
package com.belsatro.studios.sillieh.block;

import com.belsatro.studios.sillieh.entity.OutletBlockEntity;
import com.belsatro.studios.sillieh.gameplay.PowerCableEvents;
import com.belsatro.studios.sillieh.registry.Items;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A wall outlet. Using a fork on it shocks the player; a power plug linked to a grabbed power
 * cable plugs in and powers the outlet (signal 15). Using an empty hand on the powered outlet
 * pulls the plug back out.
 */
public class OutletBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public OutletBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north and is unpowered; both properties must also be registered
        // in the state definition below.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, POWERED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The outlet faces opposite to the placing player's horizontal facing, which means it
        // faces the player.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()).m_61124_(POWERED, false);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OutletBlockEntity(pos, state);
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return state.m_61143_(POWERED);
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // It returns 15 whenever POWERED is set, on any side, and the next method returns the same
        // value as its strong signal.
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel server)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        // This point sits 0.55 blocks from the centre toward FACING, which is 0.05 beyond the
        // front face. It is the origin for the particles and for the queued shock.
        Vec3 face = Vec3.m_82512_(pos).m_82520_(state.m_61143_(FACING).m_122429_() * 0.55, 0,
                state.m_61143_(FACING).m_122431_() * 0.55);

        if (held.m_150930_(Items.FORK.get())) {
            // add returns false when the player's UUID is already in SHOCKED, so repeat clicks
            // queue no second shock.
            if (!PowerCableEvents.SHOCKED.add(player.m_20148_())) return InteractionResult.CONSUME;
            // Each shock entry is an untyped array holding the player, the face point, a mutable
            // counter starting at 0, and the number of forks in the inventory at the moment of the
            // click.
            PowerCableEvents.SHOCKS.add(new Object[]{player, face, new int[]{0},
                    player.m_150109_().m_18947_(Items.FORK.get())});
            server.m_5594_(null, pos, SoundEvents.f_12089_, SoundSource.BLOCKS, 0.7F, 2.0F);
            server.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, 1.0F, 2.0F);
            server.m_8767_(ParticleTypes.f_123747_, face.f_82479_, face.f_82480_, face.f_82481_, 1, 0, 0, 0, 0);
            server.m_8767_(ParticleTypes.f_175830_, face.f_82479_, face.f_82480_, face.f_82481_, 30, 0.2, 0.2, 0.2, 0.5);
            return InteractionResult.CONSUME;
        }
        // Both plugging and unplugging need the block entity; without it the click passes.
        if (!(server.m_7702_(pos) instanceof OutletBlockEntity outlet)) return InteractionResult.PASS;

        if (held.m_150930_(Items.POWER_PLUG.get())) {
            CompoundTag tag = held.m_41783_();
            // An outlet that is already powered or already linked refuses a second plug.
            if (state.m_61143_(POWERED) || outlet.cable != null) {
                player.m_5661_(Component.m_237115_("block.sillieh.outlet.occupied"), true);
                return InteractionResult.CONSUME;
            }
            // The plug must carry cable coordinates from this same dimension; otherwise the click
            // is consumed with no message.
            if (tag == null || !tag.m_128441_("CableX")
                    || !server.m_46472_().m_135782_().toString().equals(tag.m_128461_("CableDim"))) {
                return InteractionResult.CONSUME;
            }
            BlockPos cablePos = new BlockPos(tag.m_128451_("CableX"), tag.m_128451_("CableY"), tag.m_128451_("CableZ"));
            // The stored position must still hold a PowerCableBlock whose GRABBED flag is set.
            if (!(server.m_8055_(cablePos).m_60734_() instanceof PowerCableBlock)) return InteractionResult.CONSUME;
            BlockState linkedCable = server.m_8055_(cablePos);
            if (!linkedCable.m_61143_(PowerCableBlock.GRABBED)) return InteractionResult.CONSUME;
            // This refuses a cable that another registered outlet in this level already holds.
            for (OutletBlockEntity other : PowerCableEvents.OUTLETS) {
                if (other != outlet && other.m_58904_() == server && cablePos.equals(other.cable)) {
                    player.m_5661_(Component.m_237115_("block.sillieh.outlet.occupied"), true);
                    return InteractionResult.CONSUME;
                }
            }
            // The cable is linked and the block entity is marked changed so the link is saved.
            // Then the outlet is registered and one plug is used up before the block is powered.
            outlet.cable = cablePos;
            outlet.m_6596_();
            PowerCableEvents.OUTLETS.add(outlet);
            held.m_41774_(1);
            // Flag 3 notifies neighbours and sends the change to clients.
            server.m_7731_(pos, state.m_61124_(POWERED, true), 3);
            // The strong signal powers the blocks around the outlet, so their neighbours are told too.
            for (Direction d : Direction.values()) server.m_46672_(pos.m_121945_(d), this);
            server.m_5594_(null, pos, SoundEvents.f_12011_, SoundSource.BLOCKS, 1.0F, 1.9F);
            server.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.5F, 2.0F);
            server.m_8767_(ParticleTypes.f_175830_, face.f_82479_, face.f_82480_, face.f_82481_, 15, 0.15, 0.15, 0.15, 0.2);
            return InteractionResult.CONSUME;
        }
        // Unplugging needs an empty hand and an outlet that is both powered and linked. The
        // returned plug gets the same four tags the plug branch reads, so it can be plugged back
        // in while the cable stays grabbed.
        if (held.m_41619_() && state.m_61143_(POWERED) && outlet.cable != null) {
            ItemStack plug = new ItemStack(Items.POWER_PLUG.get());
            CompoundTag tag = plug.m_41784_();
            tag.m_128405_("CableX", outlet.cable.m_123341_());
            tag.m_128405_("CableY", outlet.cable.m_123342_());
            tag.m_128405_("CableZ", outlet.cable.m_123343_());
            tag.m_128359_("CableDim", server.m_46472_().m_135782_().toString());
            player.m_21008_(hand, plug);
            outlet.cable = null;
            outlet.m_6596_();
            BlockState unpowered = state.m_61124_(POWERED, false);
            server.m_7731_(pos, unpowered, 3);
            // Besides the flag-3 set, a block update is sent explicitly and the neighbours of
            // every adjacent block are notified, as in the plug path.
            server.m_7260_(pos, state, unpowered, 3);
            for (Direction d : Direction.values()) server.m_46672_(pos.m_121945_(d), this);
            server.m_5594_(null, pos, SoundEvents.f_12012_, SoundSource.BLOCKS, 1.0F, 1.9F);
            server.m_8767_(ParticleTypes.f_175830_, face.f_82479_, face.f_82480_, face.f_82481_, 10, 0.15, 0.15, 0.15, 0.2);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // This runs only when the outlet becomes a different block, on the server, and while the
        // outlet still has a cable link.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof OutletBlockEntity outlet && outlet.cable != null) {
            BlockState cableState = level.m_8055_(outlet.cable);
            if (cableState.m_60734_() instanceof PowerCableBlock
                    && cableState.m_61143_(PowerCableBlock.GRABBED)) {
                // The cable is released by clearing GRABBED, but only if the stored position still
                // holds a grabbed PowerCableBlock. The block entity is read before the super call.
                level.m_7731_(outlet.cable, cableState.m_61124_(PowerCableBlock.GRABBED, false), 3);
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }
}
