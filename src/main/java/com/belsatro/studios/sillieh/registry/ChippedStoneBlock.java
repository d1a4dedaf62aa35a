package com.belsatro.studios.sillieh.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A walkable block that looks like rough, chipped stone, whose height steps down
 * with its {@code stage} property. The same box is used for outline and collision.
 */
public class ChippedStoneBlock extends Block {
    /** The height stage: 0 = 7/8 of a block, down to 3 = half a block. */
    public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, 3);

    /** One full-width box per stage, each an eighth of a block lower than the last. */
    private static final VoxelShape[] SHAPES = {
            Shapes.m_83048_(0, 0, 0, 1, 0.875, 1),
            Shapes.m_83048_(0, 0, 0, 1, 0.750, 1),
            Shapes.m_83048_(0, 0, 0, 1, 0.625, 1),
            Shapes.m_83048_(0, 0, 0, 1, 0.500, 1),
    };

    public ChippedStoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Sets the default state to stage 0, so a block placed without a stage is the tallest, 7/8
        // high.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(STAGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // STAGE has to be declared here. Otherwise the state has no stage for the constructor's
        // default or the shape lookup to read.
        builder.m_61104_(STAGE);
    }

    /** Look up the box for this block's stage, indexed straight off the state. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The property range 0..3 must match the four entries in SHAPES; widening it without
        // adding a box would index past the array. For example, stage 2 gives a height of 0.625.
        return SHAPES[state.m_61143_(STAGE)];
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Reuses the first shape method, so both shapes always match for every stage.
        return m_5940_(state, level, pos, context);
    }
}
