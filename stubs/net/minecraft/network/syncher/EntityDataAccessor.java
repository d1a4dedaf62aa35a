// Stand-in for Minecraft's EntityDataAccessor (not the real game): only what the sillieh mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
    }

    public int m_135015_() {
        return id;
    }
}
