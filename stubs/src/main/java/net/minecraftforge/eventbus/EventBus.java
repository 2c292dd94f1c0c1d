// Stand-in for Forge's event bus (part of the host), not Forge's code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handlers run in registration order with no priority or cancellation, unlike Forge, which orders
 * them by EventPriority.
 */
public class EventBus implements IEventBus {
    private final List<Object> targets = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        targets.add(target);
    }

    @Override
    public void post(Event event) {
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalStateException("Event handler " + method + " failed", e);
                    }
                }
            }
        }
    }
}
