/*
 * Shared static state holds the local player's carry status, which cat each other player holds,
 * and a per-entity spring that drives a squish animation. Network handlers write these fields and
 * other code reads them, so the flags are volatile and the maps are ConcurrentHashMaps. squish
 * advances an entity's spring to the current time and adds velocity, and squishAmount advances it
 * again and drops it once settled. reset returns everything to the defaults that apply also
 * writes.
 */
package com.belsatro.studios.sillieh.carry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CarryState {
    public static volatile boolean carrying;
    public static volatile boolean hungry;
    /**
     * pendingLift is set only when a sync reports carrying and lift together.
     */
    public static volatile boolean pendingLift;
    public static volatile String variant = "minecraft:tabby";
    public static volatile int collar = -1;

    public record Held(String variant, int collar) {}

    /**
     * HOLDING maps a player entity id to the cat variant and collar that player is shown holding.
     */
    public static final Map<Integer, Held> HOLDING = new ConcurrentHashMap<>();

    /**
     * x is the displacement, v is the velocity and last is the System.nanoTime of the previous
     * integration step.
     */
    private static final class Spring {
        float x;
        float v;
        long last;
    }

    public static final Map<Integer, Spring> SQUISH = new ConcurrentHashMap<>();

    /**
     * Stiffness is OMEGA² = 400 and damping is 12, giving a damping ratio of 12 / (2·20) = 0.3, so
     * the spring overshoots and bounces before it settles.
     */
    private static final float OMEGA = 20f;
    private static final float DAMPING = 12f;
    private static final float IMPULSE = 17f;
    private static final float MIN_AMOUNT = -0.4f;
    private static final float MAX_AMOUNT = 0.75f;

    private CarryState() {}

    private static void step(Spring s, long now) {
        // Elapsed time is capped at 0.5 s so that a long gap between calls does not integrate a
        // huge span.
        float dt = Math.min((now - s.last) / 1_000_000_000f, 0.5f);
        s.last = now;
        while (dt > 0f) {
            // The span is split into substeps of at most 1/240 s, so 0.05 s runs about 12
            // velocity-then-position updates, with x clamped to [-0.4, 0.75].
            float h = Math.min(dt, 1f / 240f);
            float acceleration = -OMEGA * OMEGA * s.x - DAMPING * s.v;
            s.v += acceleration * h;
            s.x = Math.max(MIN_AMOUNT, Math.min(MAX_AMOUNT, s.x + s.v * h));
            dt -= h;
        }
    }

    public static void squish(int id) {
        long now = System.nanoTime();
        // A new spring starts with last = now, so its first step covers zero time.
        Spring spring = SQUISH.computeIfAbsent(id, k -> {
            Spring s = new Spring();
            s.last = now;
            return s;
        });
        // The spring is advanced to the present before the impulse is added, so earlier motion is
        // not applied with the new velocity.
        step(spring, now);
        spring.v += IMPULSE;
    }

    public static float squishAmount(int id) {
        Spring spring = SQUISH.get(id);
        if (spring == null) return 0f;
        step(spring, System.nanoTime());
        // A spring whose x is below 0.002 and whose v is below 0.05 in size is removed, and after
        // that the entity reads as 0 until it is squished again.
        if (Math.abs(spring.x) < 0.002f && Math.abs(spring.v) < 0.05f) {
            SQUISH.remove(id);
            return 0f;
        }
        return spring.x;
    }

    public static void apply(boolean carrying, boolean lift, String variant, int collar, boolean hungry) {
        CarryState.carrying = carrying;
        CarryState.hungry = hungry;
        CarryState.variant = variant;
        CarryState.collar = collar;
        CarryState.pendingLift = carrying && lift;
    }

    public static void reset() {
        apply(false, false, "minecraft:tabby", -1, false);
        HOLDING.clear();
        SQUISH.clear();
    }
}
