// Stand-in for Minecraft's CatVariant (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public record CatVariant(ResourceLocation f_218151_) {
    /** Stand-in: the vanilla variants by path, for the host to put in the cat variant registry. */
    public static final Map<String, CatVariant> VANILLA = new LinkedHashMap<>();

    static {
        for (String id : new String[]{"tabby", "black", "red", "siamese", "british_shorthair", "calico", "persian",
                "ragdoll", "white", "jellie", "all_black"}) {
            VANILLA.put(id, new CatVariant(new ResourceLocation("textures/entity/cat/" + id + ".png")));
        }
    }
}
