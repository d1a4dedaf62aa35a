/*
 * A cable block hands out a plug item tagged with the cable's coordinates and dimension, then
 * takes that plug back on a later use. Its block state holds FACING and a GRABBED flag. A
 * server-side use while ungrabbed creates the plug, gives it to the player and sets GRABBED. A use
 * while grabbed clears the flag only if the held stack is a plug whose tag names this exact block
 * in this dimension. A player who already carries any plug is refused another.
 */
package com.belsatro.studios.sillieh.block;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class PowerCableBlock extends Block {
    /**
     * FACING is taken from HorizontalDirectionalBlock's property, and its value also decides which
     * face of the cable the particle puff appears on.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * GRABBED is true while a plug issued by this block is out, and it switches the use logic into
     * the return branch.
     */
    public static final BooleanProperty GRABBED = BooleanProperty.m_61465_("grabbed");

    public PowerCableBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is NORTH and ungrabbed, which only works because both properties are
        // registered in the builder below.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(GRABBED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, GRABBED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Newly placed cables always start ungrabbed, with FACING derived from the placement
        // context's horizontal direction through m_122424_.
        return m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(GRABBED, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Only the main-hand call is handled, so one click cannot toggle the cable twice through
        // the off-hand call.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client just reports SUCCESS, while the state change, the item and the effects all
        // happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        ItemStack stack = player.m_21120_(hand);
        // The dimension key is kept as a string so a plug with the same coordinates from another
        // dimension fails the CableDim check.
        String dim = level.m_46472_().m_135782_().toString();

        if (state.m_61143_(GRABBED)) {
            CompoundTag data = stack.m_41783_();
            // Every condition must hold, and a missing tag gives false. For example, a cable at
            // (10, 64, -3) accepts only a plug tagged 10, 64, -3 with the same dimension string.
            boolean match = stack.m_150930_(Items.POWER_PLUG.get()) && data != null
                    && data.m_128451_("CableX") == pos.m_123341_()
                    && data.m_128451_("CableY") == pos.m_123342_()
                    && data.m_128451_("CableZ") == pos.m_123343_()
                    && dim.equals(data.m_128461_("CableDim"));
            if (match) {
                // The plug stack goes down by one before the state flips back, so the return costs
                // the matching plug.
                stack.m_41774_(1);
                level.m_7731_(pos, state.m_61124_(GRABBED, false), 3);
                level.m_5594_(null, pos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.9f, 1.5f);
                if (level instanceof ServerLevel sl) {
                    // The puff is offset from the block centre by the FACING components scaled by
                    // 0.55, which places it past the face on the side the cable faces.
                    sl.m_8767_(ParticleTypes.f_175830_,
                            pos.m_123341_() + 0.5 + state.m_61143_(FACING).m_122429_() * 0.55,
                            pos.m_123342_() + 0.5,
                            pos.m_123343_() + 0.5 + state.m_61143_(FACING).m_122431_() * 0.55,
                            6, 0.1, 0.1, 0.1, 0.1);
                }
            } else {
                // A wrong item or a foreign plug only shows the status message, and the cable
                // stays grabbed.
                player.m_5661_(Component.m_237115_("block.sillieh.power_cable.in_use"), true);
            }
            return InteractionResult.CONSUME;
        }

        // Any plug anywhere in the inventory blocks grabbing, whichever cable it came from.
        if (player.m_150109_().m_18947_(Items.POWER_PLUG.get()) > 0) {
            player.m_5661_(Component.m_237115_("block.sillieh.power_cable.hands_full"), true);
            return InteractionResult.CONSUME;
        }

        // The tag is filled in before the plug is handed out, so the stack already names its cable
        // when it reaches the player.
        ItemStack plug = new ItemStack(Items.POWER_PLUG.get());
        CompoundTag data = plug.m_41784_();
        data.m_128405_("CableX", pos.m_123341_());
        data.m_128405_("CableY", pos.m_123342_());
        data.m_128405_("CableZ", pos.m_123343_());
        data.m_128359_("CableDim", dim);
        // An empty hand gets the plug directly. Otherwise the plug goes into the inventory, and if
        // that fails the method returns before GRABBED is set, so the cable is never marked
        // grabbed without a plug.
        if (stack.m_41619_()) {
            player.m_21008_(hand, plug);
        } else if (!player.m_150109_().m_36054_(plug)) {
            player.m_5661_(Component.m_237115_("block.sillieh.power_cable.full"), true);
            return InteractionResult.CONSUME;
        }
        level.m_7731_(pos, state.m_61124_(GRABBED, true), 3);
        level.m_5594_(null, pos, SoundEvents.f_12012_, SoundSource.BLOCKS, 0.9f, 1.8f);
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175830_,
                    pos.m_123341_() + 0.5 + state.m_61143_(FACING).m_122429_() * 0.55,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5 + state.m_61143_(FACING).m_122431_() * 0.55,
                    6, 0.1, 0.1, 0.1, 0.1);
        }
        return InteractionResult.CONSUME;
    }
}
