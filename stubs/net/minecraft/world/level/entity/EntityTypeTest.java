// Stand-in for Minecraft's EntityTypeTest (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override
            public T m_141992_(B entity) {
                return type.isInstance(entity) ? type.cast(entity) : null;
            }
        };
    }

    /** tryCast: the entity as T, or null when it is not one. */
    T m_141992_(B entity);
}
