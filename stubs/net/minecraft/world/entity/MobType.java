// Stand-in for Minecraft's MobType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType();
    public static final MobType f_21641_ = new MobType();
}
