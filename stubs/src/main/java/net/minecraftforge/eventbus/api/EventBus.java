// Stand-in for Forge's event bus (not served by any registry here): the bus behind MinecraftForge.EVENT_BUS and each mod bus.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call, Set<Class<?>> refused) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The erased lambda does not tell its event type, so it is learnt from the cast that the
        // lambda makes on entry: a ClassCastException whose first shown frame is this wrapper
        // (the lambda's own frames are hidden), not the listener's body.
        listeners.add(new Listener(null, event -> ((Consumer<Event>) listener).accept(event), new HashSet<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, event -> ((Consumer<Event>) listener).accept(event), null));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            // Methods with other than one parameter are skipped silently here; Forge throws
            // IllegalArgumentException for them.
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics
                    || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(statics ? null : target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }, null));
        }
    }

    @Override
    public boolean post(Event event) {
        // Calls every matching listener in the order added, even after one cancels the event;
        // Forge orders by priority and by default skips listeners once the event is cancelled.
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.call.accept(event);
                continue;
            }
            if (listener.refused.contains(event.getClass())) continue;
            try {
                listener.call.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())
                        || !trace[0].getMethodName().startsWith("lambda$addListener")) throw e;
                listener.refused.add(event.getClass());
            }
        }
        return event.isCanceled();
    }
}
