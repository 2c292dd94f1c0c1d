// Stand-in for Forge's event bus (part of the host), not Forge's code.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Registers the object's @SubscribeEvent methods. */
    void register(Object target);

    /** Calls every registered method that takes this event. */
    void post(Event event);
}
