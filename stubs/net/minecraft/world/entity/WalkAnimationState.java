// Stand-in for Minecraft's WalkAnimationState (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

/** Limb swing: a position that advances by a speed that eases toward the movement speed. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void m_267566_(float movement, float ease) {
        speedOld = speed;
        speed += (movement - speed) * ease;
        position += speed;
    }

    public float m_267711_(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float m_267590_(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
