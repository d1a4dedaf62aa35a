// Stand-in for Minecraft's MultiPlayerGameMode (not the real game): only what the sillieh mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

/** The client's side of player actions; the host wires where a menu-button click goes (the server). */
public class MultiPlayerGameMode {
    private final BiConsumer<Integer, Integer> buttonClicks;

    public MultiPlayerGameMode(BiConsumer<Integer, Integer> buttonClicks) {
        this.buttonClicks = buttonClicks;
    }

    /** A button of the open menu was clicked: (container id, button id) goes to the server. */
    public void m_105208_(int containerId, int buttonId) {
        buttonClicks.accept(containerId, buttonId);
    }
}
