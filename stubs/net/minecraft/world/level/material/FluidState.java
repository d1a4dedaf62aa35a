// Stand-in for Minecraft's FluidState (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.material;

/** The stand-in world has no fluids: every fluid state is empty. */
public class FluidState {
    /** isEmpty */
    public boolean m_76178_() {
        return true;
    }
}
