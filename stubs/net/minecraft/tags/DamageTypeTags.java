// Stand-in for Minecraft's DamageTypeTags (not the real game): only what the sillieh mod calls.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ = new TagKey<>("bypasses_invulnerability");
    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = new TagKey<>("is_fire");
}
