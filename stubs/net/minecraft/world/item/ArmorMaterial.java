// Stand-in for Minecraft's ArmorMaterial (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

public interface ArmorMaterial {
    /** getName */
    String m_6082_();
}
