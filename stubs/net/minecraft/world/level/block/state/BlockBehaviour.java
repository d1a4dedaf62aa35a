// Stand-in for Minecraft's BlockBehaviour (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The block methods the host calls, with the game's plain defaults. */
public abstract class BlockBehaviour {
    private final float destroyTime;
    private final boolean hasCollision;
    private final ToIntFunction<BlockState> lightEmission;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.destroyTime = properties.destroyTime;
        this.hasCollision = properties.hasCollision;
        this.lightEmission = properties.lightEmission;
    }

    float destroyTime() {
        return destroyTime;
    }

    boolean hasCollision() {
        return hasCollision;
    }

    int lightEmission(BlockState state) {
        return lightEmission.applyAsInt(state);
    }

    /** use: a player right-clicks the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onPlace: after the state is set at pos (old is what was there). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean movedByPiston) {
    }

    /**
     * onRemove: before the state at pos is replaced by newState. The host removes the block entity
     * itself afterwards when the block changes.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    /** neighborChanged: the block at neighborPos, next to pos, changed (Level.m_46672_). */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }

    /** tick: a scheduled block tick (Level.m_186460_) has come due. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** getShape: the outline. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape: the outline when the block has collision, else empty. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** isSignalSource */
    public boolean m_7899_(BlockState state) {
        return false;
    }

    /** getSignal */
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    /** getDirectSignal */
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public static class Properties {
        float destroyTime;
        boolean hasCollision = true;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor (colours stay plain: not kept) */
        public Properties m_284180_(MapColor color) {
            return this;
        }

        /** strength(destroyTime); the explosion resistance is not kept. */
        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        /** sound (not kept) */
        public Properties m_60918_(SoundType sound) {
            return this;
        }

        /** noOcclusion (rendering: not kept) */
        public Properties m_60955_() {
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** noCollission */
        public Properties m_60910_() {
            this.hasCollision = false;
            return this;
        }

        /** instabreak */
        public Properties m_60966_() {
            return m_60913_(0.0F, 0.0F);
        }

        /** pushReaction (pistons: not kept) */
        public Properties m_278166_(PushReaction reaction) {
            return this;
        }

        /** Forge's lootFrom (loot stays plain: not kept) */
        public Properties lootFrom(Supplier<? extends Block> block) {
            return this;
        }
    }
}
