/*
 * Opens a new MoonCodexScreen on the client through a single static entry point.
 */
package com.belsatro.studios.sillieh.client;

import net.minecraft.client.Minecraft;

public final class MoonCodexClient {
    private MoonCodexClient() {
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new MoonCodexScreen());
    }
}
