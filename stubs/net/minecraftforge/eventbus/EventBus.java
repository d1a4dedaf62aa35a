// Stand-in for Forge's EventBus (not the real game): the plain bus behind IEventBus that the sillieh mod uses.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** Sorted by priority, then by registration. */
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, Listener[]> byEventClass = new ConcurrentHashMap<>();
    private long added;

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) continue;
            if (Modifier.isStatic(method.getModifiers()) != statics) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + (statics
                        ? " must be static: register() was called with a class" : " must not be static: register() was called with an instance"));
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take a single Event argument");
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(target, subscribe.priority(), subscribe.receiveCanceled(), params[0], event -> invoke(method, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Unlike Forge, which resolves the consumer's event type when it is added, this stub
        // offers the consumer every event, and Listener.deliver learns per event class whether the
        // consumer's own cast refuses it.
        add(new Listener(consumer, EventPriority.NORMAL, false, null, (Consumer<Event>) consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(consumer, priority, receiveCanceled, eventType, event -> consumer.accept(eventType.cast(event))));
    }

    @Override
    public boolean post(Event event) {
        Listener[] chain = byEventClass.computeIfAbsent(event.getClass(), this::collect);
        for (Listener listener : chain) {
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            listener.deliver(event);
        }
        return event.isCanceled();
    }

    /** Stand-in: the objects register(Object) put on this bus that are instances of type. */
    public synchronized <T> List<T> registeredInstances(Class<T> type) {
        Set<T> out = new LinkedHashSet<>();
        for (Listener l : listeners) if (type.isInstance(l.owner)) out.add(type.cast(l.owner));
        return List.copyOf(out);
    }

    /** Stand-in (host): a mark of the listeners so far; resetTo(mark) drops every listener added after it. */
    public synchronized long mark() {
        return added;
    }

    public synchronized void resetTo(long mark) {
        listeners.removeIf(l -> l.seq > mark);
        byEventClass.clear();
    }

    private synchronized void add(Listener listener) {
        listener.seq = ++added;
        int at = listeners.size();
        while (at > 0 && listeners.get(at - 1).priority.compareTo(listener.priority) > 0) at--;
        listeners.add(at, listener);
        byEventClass.clear();
    }

    private synchronized Listener[] collect(Class<?> eventClass) {
        return listeners.stream().filter(l -> l.type == null || l.type.isAssignableFrom(eventClass)).toArray(Listener[]::new);
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Listener {
        /** What was registered: the subscriber object or class, or the consumer. */
        final Object owner;
        long seq;
        final EventPriority priority;
        final boolean receiveCanceled;
        /** Null for addListener(Consumer): the consumer's type is learned per event class. */
        final Class<?> type;
        final Consumer<Event> consumer;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer) {
            this.owner = owner;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.consumer = consumer;
        }

        void deliver(Event event) {
            Boolean known = type != null ? Boolean.TRUE : accepts.get(event.getClass());
            if (known == Boolean.FALSE) return;
            if (known == Boolean.TRUE) {
                consumer.accept(event);
                return;
            }
            // The first event of each class goes straight to the consumer; a ClassCastException
            // whose top frame is this method marks that class refused and is swallowed, while any
            // other throw marks it accepted and propagates.
            try {
                consumer.accept(event);
            } catch (ClassCastException e) {
                // The lambda's own cast (its frame is hidden, so the top frame is this method) refuses the event.
                StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
                if (top != null && top.getClassName().equals(Listener.class.getName()) && top.getMethodName().equals("deliver")) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                accepts.put(event.getClass(), Boolean.TRUE);
                throw e;
            } catch (RuntimeException | Error e) {
                accepts.put(event.getClass(), Boolean.TRUE);
                throw e;
            }
            accepts.put(event.getClass(), Boolean.TRUE);
        }
    }
}
