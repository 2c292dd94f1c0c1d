// Stand-in for Forge's event bus (part of the host), not Forge's code.
package net.minecraftforge.eventbus.api;

/**
 * Unlike Forge's Event, this cannot be cancelled.
 */
public class Event {
}
