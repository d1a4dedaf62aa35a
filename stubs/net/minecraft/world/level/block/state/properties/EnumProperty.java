// Stand-in for Minecraft's EnumProperty (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> valueClass, Collection<T> values) {
        super(name, valueClass);
        this.values = List.copyOf(values);
    }

    @Override
    public Collection<T> m_6908_() {
        return values;
    }
}
