// Stand-in for Forge's InputEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.client.event;

import net.minecraft.world.InteractionHand;

public abstract class InputEvent extends net.minecraftforge.eventbus.api.Event {
    @net.minecraftforge.eventbus.api.Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(InteractionHand hand) {
            this.hand = hand;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public void setSwingHand(boolean swingHand) {
            this.swingHand = swingHand;
        }
    }
}
