// Stand-in for Forge's FMLEnvironment (not the real game): the physical side the stand-in host runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the host before loading: CLIENT (client with integrated server) or DEDICATED_SERVER. */
    public static Dist dist = Dist.CLIENT;
}
