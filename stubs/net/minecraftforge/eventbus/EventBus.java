// Stand-in for Forge's EventBus: listeners called in the order they were added.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) { listeners.add((Consumer<Event>) listener); }

    /**
     * Only a Class target's static subscribers are taken; Forge also accepts an object's instance
     * methods.
     */
    public void register(Object target) {
        for (Method m : ((Class<?>) target).getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<?> type = m.getParameterTypes()[0];
            listeners.add(e -> {
                if (!type.isInstance(e)) return;
                try {
                    m.invoke(null, e);
                } catch (IllegalAccessException | InvocationTargetException x) {
                    throw new RuntimeException(x.getCause() != null ? x.getCause() : x);
                }
            });
        }
    }

    public boolean post(Event event) {
        for (Consumer<Event> l : List.copyOf(listeners)) {
            try {
                l.accept(event);
            } catch (ClassCastException x) {
                // a lambda listener's event type is only known from its cast: one of another type refuses the event
                if (!String.valueOf(x.getMessage()).startsWith("class " + event.getClass().getName() + " cannot be cast")) throw x;
            }
        }
        // Always false here; Forge's post returns whether the event was cancelled.
        return false;
    }
}
