// Stand-in for Minecraft's AgeableListModel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

public abstract class AgeableListModel<E extends net.minecraft.world.entity.Entity> extends EntityModel<E> {
}
