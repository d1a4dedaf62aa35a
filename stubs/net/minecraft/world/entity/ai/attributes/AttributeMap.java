// Stand-in for Minecraft's AttributeMap (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The instance, made on first use; null when the entity's supplier lacks the attribute. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.computeIfAbsent(attribute,
                a -> supplier.m_22258_(a) ? new AttributeInstance(a, supplier.m_22253_(a)) : null);
    }
}
