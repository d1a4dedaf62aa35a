// Stand-in for Mojang's brigadier Suggestions (not the real game): only what the sillieh mod calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** Plain: the suggested texts only. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() {
        return list;
    }
}
