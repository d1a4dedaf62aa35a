// Stand-in for Minecraft's BlockState (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One block with one value per property; made by the block's StateDefinition and shared. */
public class BlockState {
    private static final FluidState EMPTY_FLUID = new FluidState();
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> table;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values,
                      Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
        this.owner = owner;
        this.values = values;
        this.table = table;
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.m_61709_().cast(value);
    }

    /** setValue: the shared state with that one value changed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        Map<Property<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        BlockState state = table.get(wanted);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        return state;
    }

    /** is(Block) */
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    /** is(TagKey): the block's tags (see Block.tags). */
    public boolean m_204336_(TagKey<Block> blockTag) {
        return owner.tags.contains(blockTag);
    }

    /** isAir */
    public boolean m_60795_() {
        return owner instanceof AirBlock;
    }

    /** getFluidState: a liquid block's fluid, else empty. */
    public FluidState m_60819_() {
        return owner instanceof LiquidBlock liquid ? liquid.fluid : EMPTY_FLUID;
    }

    /** canBeReplaced: only air in the stand-in. */
    public boolean m_247087_() {
        return m_60795_();
    }

    /** isSolid: a non-air block with collision. */
    public boolean m_280296_() {
        return !m_60795_() && ((BlockBehaviour) owner).hasCollision();
    }

    /** hasBlockEntity */
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    /** getDestroySpeed: the block's destroy time (negative: unbreakable). */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return ((BlockBehaviour) owner).destroyTime();
    }

    /** getLightEmission */
    public int m_60791_() {
        return ((BlockBehaviour) owner).lightEmission(this);
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    @Override
    public String toString() {
        return values.isEmpty() ? owner.toString() : owner + values.toString();
    }
}
