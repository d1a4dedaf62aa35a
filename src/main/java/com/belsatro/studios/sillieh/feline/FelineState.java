package com.belsatro.studios.sillieh.feline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side feline state of players, fed by
 * {@link FelineNetwork.StatePacket} and keyed by entity id.
 */
public final class FelineState {

    public static final String KEY = "silliehFeline";

    /** Hunter's charge up time for an infection. */
    public static final int INFECT_TICKS = 15;
    public static final int MORPH_TICKS = 40;

    public static final Map<Integer, Info> MAP = new ConcurrentHashMap<>();

    public static boolean isCat(int playerId) {
        Info i = MAP.get(playerId);
        // A player counts as a cat only when the target is cat form and progress is past 0.9. A
        // player animating back to human stops counting at once.
        return i != null && i.target && i.progress > 0.9f;
    }

    public static final class Info {
        public boolean target;
        public boolean werecat;
        public String variant = "minecraft:tabby";
        public float progress;
        public float progressO;
        /** Set whenever a state update arrives. */
        public boolean dirty;
    }

    /** Entity id -> running conversion animation. */
    public static final Map<Integer, Convert> CONVERTS = new ConcurrentHashMap<>();

    public static final class Convert {
        public final boolean grow;
        public final int total;
        public int age;

        public Convert(boolean grow, int total) {
            this.grow = grow;
            this.total = total;
        }
    }

    private FelineState() {
    }

    /** Starts the conversion animation on both entities. */
    public static void convert(int fromId, int toId, int ticks) {
        // The length is clamped to at least 1, so total is never zero or negative. If fromId
        // equals toId, the growing entry overwrites the shrinking one.
        int t = Math.max(ticks, 1);
        CONVERTS.put(fromId, new Convert(false, t));
        CONVERTS.put(toId, new Convert(true, t));
    }

    /** Latest pose received in a {@link FelineNetwork.BrainPacket}. */
    public static final class Brain {
        public volatile float yaw, pitch;
        public volatile boolean moving, jump, sprint, received;
    }

    public static final Brain BRAIN = new Brain();

    public static void brain(float bodyYaw, float headYaw, float pitch,
                             boolean moving, boolean jump, boolean sprint) {
        // A moving player faces along its body yaw, and a still player along its head yaw.
        BRAIN.yaw = moving ? bodyYaw : headYaw;
        BRAIN.pitch = pitch;
        BRAIN.moving = moving;
        BRAIN.jump = jump;
        BRAIN.sprint = sprint;
        BRAIN.received = true;
    }

    /** Clears the movement flags and the received marker. */
    public static void resetBrain() {
        // Yaw and pitch keep their last received values.
        BRAIN.moving = BRAIN.jump = BRAIN.sprint = BRAIN.received = false;
    }

    /**
     * A new entry starts with progress already at the final value, so no animation plays. An
     * existing entry keeps its progress and only its target changes.
     */
    public static void apply(int playerId, boolean transformed, String variant, boolean werecat) {
        Info i = MAP.get(playerId);
        if (i == null) {
            i = new Info();
            // Joining mid-show: don't animate anyone already-feline
            i.progress = i.progressO = transformed ? 1f : 0f;
            MAP.put(playerId, i);
        }
        i.target = transformed;
        i.dirty = true;
        i.variant = variant;
        i.werecat = werecat;
    }
}
