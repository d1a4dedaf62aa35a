// Stand-in for Minecraft's TagKey (not the real game): only what the sillieh mod calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** A named tag. Plain: only its id; what belongs to it is decided where membership is asked
 *  (ItemStack, BlockState, Holder and DamageSource of the stand-in). */
public final class TagKey<T> {
    private final ResourceLocation location;

    TagKey(String vanillaPath) {
        this.location = new ResourceLocation("minecraft", vanillaPath);
    }

    @Override
    public String toString() {
        return "TagKey[" + location + "]";
    }
}
