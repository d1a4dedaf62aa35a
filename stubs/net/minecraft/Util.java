// Stand-in for Minecraft's Util (not the real game): only what the sillieh mod calls.
package net.minecraft;

import java.util.concurrent.Executor;

public class Util {
    private static final Executor BACKGROUND = Runnable::run;

    /** backgroundExecutor: the stand-in runs background work at once on the calling thread, so its
     *  results are ready in a known order (nothing here blocks: there is no network) */
    public static Executor m_183991_() {
        return BACKGROUND;
    }
}
