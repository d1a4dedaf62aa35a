// Stand-in for Minecraft's FluidState (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.material;

/** Empty, or a fluid source (water, held by a LiquidBlock). */
public class FluidState {
    private final boolean empty;

    public FluidState() {
        this(true);
    }

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return empty;
    }
}
