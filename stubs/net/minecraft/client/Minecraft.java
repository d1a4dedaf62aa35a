// Stand-in for Minecraft's Minecraft (not the real game): only what the sillieh mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

/**
 * The client. The host creates one (it becomes the instance), sets player, level, gameMode and
 * hitResult as the game would, and the renderer parts once the loader has them; screens open
 * through setScreen at guiWidth x guiHeight.
 */
public class Minecraft {
    private static Minecraft instance;

    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public HitResult f_91077_;
    public Screen f_91080_;

    public int guiWidth = 640;
    public int guiHeight = 360;
    public ResourceManager resourceManager;
    public EntityRenderDispatcher entityRenderDispatcher;
    public EntityModelSet entityModels;
    public ItemRenderer itemRenderer;
    public ParticleEngine particleEngine;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Closes (removed) the open screen and opens the new one (keys let go, init at the GUI size), or none. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) {
            old.m_7861_();
        }
        if (screen != null) {
            KeyMapping.m_90847_();
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /** Single player pauses while a pausing screen is open. */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** Name tags show unless the GUI is hidden, which never happens here. */
    public static boolean m_91404_() {
        return true;
    }

    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }
}
