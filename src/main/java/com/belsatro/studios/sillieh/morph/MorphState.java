/*
 * Holds the morph state for every player as the code sees it: a map from player entity id to
 * animation and appearance info, plus the synced lists of unlocked ids and variants. apply() is
 * the only mutator shown. It moves a player's Info between idle, morphing in, fading out with a
 * pending type, and swapping directly from one type to another, and it sets dirty so that later
 * code knows to rebuild. The collections are concurrent types because packet handlers fill them.
 */
package com.belsatro.studios.sillieh.morph;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

public final class MorphState {
    public static final String KEY = "silliehMorph";
    /**
     * Keyed by player entity id; an entry is created on the first apply() call for that id.
     */
    public static final Map<Integer, Info> MAP = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole by UnlocksPacket.handle; VARIANTS maps each entity type id to its
     * unlocked looks.
     */
    public static final List<String> UNLOCKED = new CopyOnWriteArrayList<>();
    public static final Map<String, List<CompoundTag>> VARIANTS = new ConcurrentHashMap<>();

    /**
     * Per-player morph record. type and nbt are the current morph, pending and pendingNbt are
     * queued behind a fade-out, and from, fromNbt and fromDummy hold the previous morph during a
     * swap. Each field ending in O sits beside a field of the same base name and is reset together
     * with it here.
     */
    public static final class Info {
        public String type = "";
        public String pending = "";
        public boolean target;
        public float progress;
        public float progressO;
        public boolean dirty;
        public LivingEntity dummy;
        public CompoundTag nbt = new CompoundTag();
        public CompoundTag pendingNbt = new CompoundTag();
        public CompoundTag fromNbt = new CompoundTag();
        public String from = "";
        public float swap;
        public float swapO;
        public LivingEntity fromDummy;
    }

    private MorphState() {
    }

    /**
     * Same as the three-argument form with empty look data.
     */
    public static void apply(int playerId, String type) {
        apply(playerId, type, new CompoundTag());
    }

    public static void apply(int playerId, String type, CompoundTag nbt) {
        CompoundTag data = nbt == null ? new CompoundTag() : nbt;
        Info info = MAP.get(playerId);
        // A new entry starts fully morphed (progress 1) for a non-empty type and at 0 for an empty
        // type, so a player who is already morphed when first seen does not replay the morph-in.
        if (info == null) {
            info = new Info();
            info.progress = type.isEmpty() ? 0.0f : 1.0f;
            info.progressO = info.progress;
            MAP.put(playerId, info);
        }
        // Unmorph: target turns false and any pending type or swap is dropped, but type is kept,
        // so the current morph stays recorded while target is false.
        if (type.isEmpty()) {
            info.pending = "";
            info.pendingNbt = new CompoundTag();
            info.target = false;
            info.from = "";
            info.fromDummy = null;
            info.swap = 0.0f;
            info.swapO = 0.0f;
        } else if (info.type.isEmpty() || (!info.target && info.progress <= 0.0f)) {
            info.type = type;
            info.nbt = data;
            info.dummy = null;
            info.pending = "";
            info.target = true;
        } else if (!type.equals(info.type)) {
            // A direct swap happens only when no swap is already running and the current morph is
            // not still growing. Example: target true and progress 1.0 gives a swap, while target
            // true and progress 0.5 falls through to the plain overwrite below.
            if (info.from.isEmpty() && (!info.target || !(info.progress < 0.999f))) {
                if (info.target) {
                    info.from = info.type;
                    info.fromNbt = info.nbt;
                    info.fromDummy = info.dummy;
                    info.type = type;
                    info.nbt = data;
                    info.dummy = null;
                    info.swap = 0.0f;
                    info.swapO = 0.0f;
                    info.pending = "";
                } else {
                    // Still fading out (target false, progress above 0): queue the new type until
                    // the fade finishes.
                    info.pending = type;
                    info.pendingNbt = data;
                    info.target = false;
                }
            } else {
                // A swap already in progress, or a morph-in that is still partway: replace the
                // type directly and keep the existing progress.
                info.type = type;
                info.nbt = data;
                info.dummy = null;
                info.pending = "";
                info.target = true;
            }
        } else {
            // Same type again: cancel any pending change and keep morphing in; the dummy is
            // dropped only when the look data really differs, so it gets rebuilt.
            info.pending = "";
            info.target = true;
            if (!data.equals(info.nbt)) {
                info.nbt = data;
                info.dummy = null;
            }
        }
        // Set on every path, including calls that change nothing.
        info.dirty = true;
    }
}
