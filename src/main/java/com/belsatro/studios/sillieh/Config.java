/*
 * Builds the Forge config spec; no options are defined on the builder before build() is called.
 */
package com.belsatro.studios.sillieh;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    static final ForgeConfigSpec SPEC = BUILDER.build();
}
