// Stand-in for Minecraft's ResourceManagerReloadListener (not the real game): only what the sillieh mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /** onResourceManagerReload */
    void m_6213_(ResourceManager manager);
}
