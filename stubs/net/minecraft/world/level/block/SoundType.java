// Stand-in for Minecraft's SoundType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block;

/** Block sounds stay plain: these are markers only. */
public class SoundType {
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType();
    /** STONE */
    public static final SoundType f_56742_ = new SoundType();
    /** METAL */
    public static final SoundType f_56743_ = new SoundType();
    /** LANTERN */
    public static final SoundType f_56762_ = new SoundType();
    /** AMETHYST */
    public static final SoundType f_154654_ = new SoundType();
}
