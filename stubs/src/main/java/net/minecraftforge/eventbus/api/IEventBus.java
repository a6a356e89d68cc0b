// Stand-in for Forge's event bus (not served by any registry here): listeners by event type; post calls each in turn.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A listener whose event type is the parameter of the lambda or method it wraps. */
    <T extends Event> void addListener(Consumer<T> listener);
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);
    /** A class registers its static, an object its instance @SubscribeEvent methods. */
    void register(Object target);
    /** Returns whether the event was cancelled. */
    boolean post(Event event);
}
