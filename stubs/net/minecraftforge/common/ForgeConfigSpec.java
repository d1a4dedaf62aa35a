// Stand-in for Forge's ForgeConfigSpec (not the real game): only what the sillieh mod calls.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class Builder {
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }
}
