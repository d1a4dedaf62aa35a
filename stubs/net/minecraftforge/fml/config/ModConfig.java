// Stand-in for Forge's ModConfig (not the real game): only what the sillieh mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
