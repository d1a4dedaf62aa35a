// Stand-in for Forge's ClientPlayerNetworkEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
