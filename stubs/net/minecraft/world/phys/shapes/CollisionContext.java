// Stand-in for Minecraft's CollisionContext (not the real game): only what the sillieh mod calls.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in's shapes never depend on it. */
public interface CollisionContext {
    /** empty */
    static CollisionContext m_82749_() {
        return new CollisionContext() {
        };
    }
}
