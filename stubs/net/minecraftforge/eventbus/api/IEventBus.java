// Stand-in for Forge's IEventBus (not the real game): only what the sillieh mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object: its public non-static @SubscribeEvent methods; a Class: its public static ones. */
    void register(Object target);

    /** The event type is learned from the first events the consumer's own cast accepts or refuses. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Runs the listeners in priority order; true when the event ends up canceled. */
    boolean post(Event event);
}
