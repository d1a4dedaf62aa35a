// Stand-in for Minecraft's Camera (not the real game): only what the sillieh mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);

    /** Host: place the camera (degrees, as an entity's yaw and pitch). */
    public void set(Vec3 position, float yRot, float xRot) {
        this.position = position;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        forwards.set(0.0F, 0.0F, 1.0F).rotate(rotation);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Vector3f m_253058_() {
        return forwards;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }
}
