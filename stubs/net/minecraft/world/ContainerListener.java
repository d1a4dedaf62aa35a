// Stand-in for Minecraft's ContainerListener (not the real game): only what the sillieh mod calls.
package net.minecraft.world;

public interface ContainerListener {
    /** containerChanged */
    void m_5757_(Container container);
}
