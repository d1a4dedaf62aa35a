// Stand-in for Mojang's authlib PropertyMap (not the real game): only what the sillieh mod calls.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A profile's properties: several values per name, in insertion order. */
public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String name, Property property) {
        return map.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }

    /** The values under the name (empty, never null). */
    public Collection<Property> get(String name) {
        return map.getOrDefault(name, List.of());
    }
}
