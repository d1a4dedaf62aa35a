// Stand-in for Forge's ModLoadingContext (not the real game): only what the sillieh mod calls.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Plain: the spec defines no values, so there is no config file to load. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
    }
}
