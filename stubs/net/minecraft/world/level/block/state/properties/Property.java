// Stand-in for Minecraft's Property (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/** A named block-state property with a fixed, ordered list of possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** getName */
    public String m_61708_() {
        return name;
    }

    /** getValueClass */
    public Class<T> m_61709_() {
        return valueClass;
    }

    /** getPossibleValues, in order; the first is the state definition's m_61090_ value. */
    public abstract Collection<T> m_6908_();

    @Override
    public String toString() {
        return name;
    }
}
