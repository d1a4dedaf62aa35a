/*
 * Goal that keeps a creeper near its owner. It starts only when the resolved owner is at least
 * startDistance away, the owner's m_5833_ is false, and the creeper has no target and is not
 * angry. It continues until the owner is within stopDistance, the navigation's m_26571_ is true,
 * or a target appears. While it runs, the water path cost is set to 0 and the saved value is
 * restored on stop. Every 10 ticks the goal either paths toward the owner or, from 12 blocks away,
 * tries random spots beside the owner to teleport to.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class TameCreeperFollowOwnerGoal extends Goal {

    /**
     * Compared against squared distance, so the threshold is 12 blocks.
     */
    private static final double TELEPORT_DISTANCE_SQR = 12.0D * 12.0D;

    private final TameCreeper creeper;
    /**
     * Set only in m_8036_ and cleared in m_8041_; m_8037_ and the teleport helpers rely on it
     * being non-null while the goal runs.
     */
    private LivingEntity owner;
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;
    private int timeToRecalcPath;
    private float oldWaterCost;

    public TameCreeperFollowOwnerGoal(TameCreeper creeper, double speedModifier, float startDistance, float stopDistance) {
        this.creeper = creeper;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity owner = this.creeper.m_269323_();
        if (owner == null || owner.m_5833_() || this.creeper.m_5448_() != null || this.creeper.isAngry()) {
            return false;
        }
        // With the startDistance of 4 passed by m_8099_, an owner 3 blocks away (9 < 16) does not
        // start the goal.
        if (this.creeper.m_20280_(owner) < this.startDistance * this.startDistance) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (this.owner == null || this.creeper.m_21573_().m_26571_() || this.creeper.m_5448_() != null) {
            return false;
        }
        // With a stopDistance of 2, following continues until the owner is within 2 blocks
        // (squared 4).
        return this.creeper.m_20280_(this.owner) > this.stopDistance * this.stopDistance;
    }

    @Override
    public void m_8056_() {
        this.timeToRecalcPath = 0;
        // The old cost is saved so m_8041_ can restore it; a cost of 0 lets paths cross water
        // while the creeper follows.
        this.oldWaterCost = this.creeper.m_21439_(BlockPathTypes.WATER);
        this.creeper.m_21441_(BlockPathTypes.WATER, 0.0F);
    }

    @Override
    public void m_8041_() {
        this.owner = null;
        this.creeper.m_21573_().m_26573_();
        this.creeper.m_21441_(BlockPathTypes.WATER, this.oldWaterCost);
    }

    @Override
    public void m_8037_() {
        this.creeper.m_21563_().m_24960_(this.owner, 10.0F, this.creeper.m_8132_());
        // The countdown starts at 0 in m_8056_, so the first tick acts at once and then every
        // tenth tick.
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = 10;
            // No pathing or teleport happens while m_20159_ or m_21523_ is true.
            if (!this.creeper.m_20159_() && !this.creeper.m_21523_()) {
                if (this.creeper.m_20280_(this.owner) >= TELEPORT_DISTANCE_SQR) {
                    this.tryToTeleportNearEntity();
                } else {
                    this.creeper.m_21573_().m_5624_(this.owner, this.speedModifier);
                }
            }
        }
    }

    /**
     * Tries at most ten random offsets, within ±3 horizontally and ±1 vertically of the owner's
     * block, and stops at the first accepted one. If none is accepted, the creeper stays where it
     * is until the next recalculation.
     */
    private void tryToTeleportNearEntity() {
        BlockPos ownerPos = this.owner.m_20183_();
        for (int i = 0; i < 10; i++) {
            int x = this.randomIntInclusive(-3, 3);
            int y = this.randomIntInclusive(-1, 1);
            int z = this.randomIntInclusive(-3, 3);
            if (this.tryToTeleportToLocation(ownerPos.m_123341_() + x, ownerPos.m_123342_() + y, ownerPos.m_123343_() + z)) {
                return;
            }
        }
    }

    private boolean tryToTeleportToLocation(int x, int y, int z) {
        // Spots whose x and z are both within 2 of the owner are refused, so the creeper is never
        // placed on top of the owner. An offset of (1, 0, -1) is always refused, while (3, 0, 0)
        // always passes this check.
        if (Math.abs(x - this.owner.m_20185_()) < 2.0D && Math.abs(z - this.owner.m_20189_()) < 2.0D) {
            return false;
        }
        if (!this.canTeleportTo(new BlockPos(x, y, z))) {
            return false;
        }
        // The creeper is placed at the block centre with its current rotation, and navigation is
        // stopped so it does not keep following the old path from the new spot.
        this.creeper.m_7678_(x + 0.5D, y, z + 0.5D, this.creeper.m_146908_(), this.creeper.m_146909_());
        this.creeper.m_21573_().m_26573_();
        return true;
    }

    /**
     * A spot is accepted only when the walk evaluator reports WALKABLE and m_45756_ accepts the
     * creeper's bounding box shifted by the offset from its current block to the target block.
     */
    private boolean canTeleportTo(BlockPos pos) {
        BlockPathTypes pathType = WalkNodeEvaluator.m_77604_(this.creeper.m_9236_(), pos.m_122032_());
        if (pathType != BlockPathTypes.WALKABLE) {
            return false;
        }
        BlockPos offset = pos.m_121996_(this.creeper.m_20183_());
        return this.creeper.m_9236_().m_45756_(this.creeper, this.creeper.m_20191_().m_82338_(offset));
    }

    /**
     * The bound passed is max - min + 1, which is 7 for -3..3, and the result is shifted by min.
     */
    private int randomIntInclusive(int min, int max) {
        return this.creeper.m_217043_().m_188503_(max - min + 1) + min;
    }
}
