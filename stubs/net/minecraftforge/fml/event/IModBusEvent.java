// Stand-in for Forge's IModBusEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
