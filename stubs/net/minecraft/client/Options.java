// Stand-in for Minecraft's Options (not the real game): only what the sillieh mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_E, "key.categories.inventory");
    /** Every key mapping of the controls screen; the mods' registered ones are added at load. */
    public KeyMapping[] f_92059_ = {f_92092_};
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        cameraType = type;
    }

    /** Text background opacity; with the background for chat only (the default) the caller's own. */
    public float m_92141_(float fallback) {
        return fallback;
    }
}
