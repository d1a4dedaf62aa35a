// Stand-in for Minecraft's CollectionTag (not the real game): only what the sillieh mod calls.
package net.minecraft.nbt;

public abstract class CollectionTag<T extends Tag> extends java.util.AbstractList<T> implements Tag {
}
