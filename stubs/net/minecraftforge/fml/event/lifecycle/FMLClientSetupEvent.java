// Stand-in for Forge's FMLClientSetupEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    /** The host posts setup on its main thread, so the work runs at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
