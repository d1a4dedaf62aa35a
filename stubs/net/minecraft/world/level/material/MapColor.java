// Stand-in for Minecraft's MapColor (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.material;

/** Map colours stay plain: these are markers only. */
public class MapColor {
    public static final MapColor f_283906_ = new MapColor();
    public static final MapColor f_283942_ = new MapColor();
    public static final MapColor f_283947_ = new MapColor();
}
