// Stand-in for Mojang's brigadier Message (not the real game): only what the sillieh mod calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
