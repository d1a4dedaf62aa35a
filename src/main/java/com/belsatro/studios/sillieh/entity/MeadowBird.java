/*
 * Parrot subclass whose constructor adds float, flying-wander, look-around and perching goals to
 * the mob's goal selector. The perching goal now and then scans nearby blocks for one with clear
 * space on top and paths there. Once close enough it holds the bird still on that spot with
 * gravity off for a limited time before letting go. Its counters are reset on each start, and the
 * perch is cleared on stop.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class MeadowBird extends Parrot {
    public MeadowBird(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(8, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
        // Priority 0 puts it ahead of the wandering goal at 8, so a found perch takes precedence
        // over random flight.
        this.f_21345_.m_25352_(0, new BranchPerchGoal(this));
        this.f_21345_.m_25352_(9, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(10, new RandomLookAroundGoal(this));
    }
    private static final class BranchPerchGoal extends Goal {
        private final MeadowBird bird;
        private BlockPos perch;
        private int perchedTicks;
        private int approachTicks;

        private BranchPerchGoal(MeadowBird bird) {
            this.bird = bird;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            if (bird.m_21827_() || bird.m_20159_()) {
                return false;
            }
            // m_188503_(70) yields 0 in about one check out of 70, so the block scan in findBranch
            // runs only rarely.
            if (bird.m_217043_().m_188503_(70) != 0) {
                return false;
            }
            perch = findBranch();
            return perch != null;
        }

        private BlockPos findBranch() {
            BlockPos origin = bird.m_20183_();
            BlockPos best = null;
            double bestDistance = Double.MAX_VALUE;
            // The box spans 13 x 9 x 13 = 1521 positions, from 3 below to 5 above the bird's
            // block.
            for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-6, -3, -6), origin.m_7918_(6, 5, 6))) {
                BlockState state = bird.m_9236_().m_8055_(pos);
                // Only blocks in one of the two tags qualify.
                if (!state.m_204336_(BlockTags.f_13106_) && !state.m_204336_(BlockTags.f_13035_)) {
                    continue;
                }
                // The block above must have an empty collision shape so the bird has room to stand
                // there.
                if (!bird.m_9236_().m_8055_(pos.m_7494_()).m_60812_(bird.m_9236_(), pos.m_7494_()).m_83281_()) {
                    continue;
                }
                BlockPos landing = pos.m_7494_();
                double distance = landing.m_203193_(bird.m_20182_());
                // Distances are squared, so a landing counts only between about 1.41 and 7 blocks
                // away and the nearest wins; landings at squared 1.5, 10 and 30 yield the one at
                // 10.
                if (distance <= 49.0D && distance >= 2.0D && distance < bestDistance) {
                    best = landing.m_7949_();
                    bestDistance = distance;
                }
            }
            return best;
        }

        @Override
        public void m_8056_() {
            perchedTicks = 0;
            approachTicks = 0;
            bird.m_20242_(false);
            // The path aims at the horizontal centre of the landing block at speed factor 1.15.
            bird.m_21573_().m_26519_(perch.m_123341_() + 0.5D, perch.m_123342_(), perch.m_123343_() + 0.5D, 1.15D);
        }

        @Override
        public boolean m_8045_() {
            // A perch lasts at most 220 ticks of actually sitting, and a spot not reached in 200
            // ticks is given up.
            return perch != null && perchedTicks < 220 && approachTicks < 200 && !bird.m_21827_() && bird.m_6084_();
        }

        @Override
        public void m_8037_() {
            double dx = perch.m_123341_() + 0.5D - bird.m_20185_();
            double dy = perch.m_123342_() + 0.15D - bird.m_20186_();
            double dz = perch.m_123343_() + 0.5D - bird.m_20189_();
            // Arrival means a squared distance under 0.55, about 0.74 blocks, to a point 0.15
            // above the landing block's base; offsets 0.5, 0.3 and 0.4 give 0.50 and count as
            // arrived.
            if (dx * dx + dy * dy + dz * dz < 0.55D) {
                // While arrived the bird is held in place each tick: navigation stopped, velocity
                // zeroed, gravity off and position snapped to the centre.
                bird.m_21573_().m_26573_();
                bird.m_20334_(0.0D, 0.0D, 0.0D);
                bird.m_20242_(true);
                bird.m_6034_(perch.m_123341_() + 0.5D, perch.m_123342_(), perch.m_123343_() + 0.5D);
                perchedTicks++;
            } else {
                // approachTicks is not reset on arrival, so time spent away from the spot after
                // landing still counts toward the 200-tick limit.
                approachTicks++;
                bird.m_20242_(false);
                // The path is re-issued when m_26571_ holds or every 20 ticks of the bird's tick
                // counter, so a stale path is not followed for long.
                if (bird.m_21573_().m_26571_() || bird.f_19797_ % 20 == 0) {
                    bird.m_21573_().m_26519_(perch.m_123341_() + 0.5D, perch.m_123342_(), perch.m_123343_() + 0.5D, 1.15D);
                }
            }
        }

        @Override
        public void m_8041_() {
            perch = null;
            // Gravity is restored so a bird leaving the perch is not left floating.
            bird.m_20242_(false);
        }
    }
}
