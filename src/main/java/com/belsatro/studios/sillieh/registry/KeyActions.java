package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.client.ClientSetup;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fires registered handlers on the rising edge of the mod's two
 * key bindings.
 */
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class KeyActions {

    /** Which of the two rebindable mod actions an event listens to. */
    public enum Key {
        /** Interact binding slot. */
        R,
        /** Taunt binding slot. */
        B
    }

    /**
     * CopyOnWriteArrayList lets a handler register another during fire without a
     * ConcurrentModificationException. A handler added that way first runs on the next press.
     */
    private static final Map<Key, List<BooleanSupplier>> HANDLERS =
            new EnumMap<>(Key.class);

    /**
     * Key state from the previous tick. A missing entry counts as released.
     */
    private static final Map<Key, Boolean> DOWN = new EnumMap<>(Key.class);

    private KeyActions() {
    }

    /**
     * Appends a handler fired on the rising (press) edge of {@code key}.
     * Handlers return {@code true} to consume the edge, stopping further
     * dispatch for that press.
     */
    public static void register(Key key, BooleanSupplier handler) {
        HANDLERS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /** Runs the handlers for {@code key} until one consumes the edge. */
    public static boolean fire(Key key) {
        List<BooleanSupplier> list = HANDLERS.get(key);
        if (list == null) {
            return false;
        }
        // Handlers run in registration order, and the first to return true hides the press from
        // the rest.
        for (BooleanSupplier h : list) {
            if (h.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static KeyMapping mapping(Key key) {
        // Any key other than R maps to TAUNT.
        return key == Key.R ? ClientSetup.INTERACT : ClientSetup.TAUNT;
    }

    /**
     * Dispatches the rising edges. Inactive with no local player or while
     * a screen is open.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both START and END phases. Without this check each tick would be
        // sampled twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        boolean active = mc.f_91074_ != null && mc.f_91080_ == null;
        for (Key key : Key.values()) {
            // While inactive, down is forced to false. A key held as a screen closes therefore
            // yields a fresh rising edge.
            boolean down = active && mapping(key).m_90857_();
            boolean was = DOWN.getOrDefault(key, false);
            // Stored before firing, so a handler that throws does not cause the same press to fire
            // again next tick.
            DOWN.put(key, down);
            if (down && !was) {
                // The consumed flag is not used here.
                fire(key);
            }
        }
    }
}
