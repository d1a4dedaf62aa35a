/*
 * Gives every placed turret block its own TurretBlockEntity and hands that entity's side-specific
 * tick method to the game through the ticker lookup. Using the block opens the turret screen from
 * the server side only.
 */
package com.belsatro.studios.sillieh.block;

import com.belsatro.studios.sillieh.entity.TurretBlockEntity;
import com.belsatro.studios.sillieh.registry.BlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The stone turret's base. Its TurretBlockEntity ticks on both sides (tickServer aims and fires,
 * tickClient animates), and using the block opens the turret menu, whose client side reads the
 * position written here.
 */
public class TurretBlock extends Block implements EntityBlock {
    public TurretBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A new block entity is made for each position and state the game asks for.
        return new TurretBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other block entity type gets no ticker. The casts in the lambdas below rely on this
        // check.
        if (type != BlockEntities.TURRET.get()) return null;
        // The side flag picks one lambda per lookup. On the side where MoonCodexItem opens its
        // screen, tickClient runs, and tickServer runs on the other side.
        return level.f_46443_
                ? (lvl, pos, st, turret) -> ((TurretBlockEntity) turret).tickClient()
                : (lvl, pos, st, turret) -> ((TurretBlockEntity) turret).tickServer();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block model is drawn; the renderer adds only the head and barrel.
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client reports success without opening anything, because the screen is opened from
        // the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // If the player is not a ServerPlayer, or the block entity at pos is missing or of another
        // type, nothing opens, yet CONSUME is still returned.
        if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof TurretBlockEntity turret) {
            // Passing pos writes it into the open-screen data sent along with the menu.
            NetworkHooks.openScreen(serverPlayer, turret, pos);
        }
        return InteractionResult.CONSUME;
    }
}
