// Stand-in for Minecraft's EquipmentSlot (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
