// Stand-in for Minecraft's SynchedEntityData (not the real game): only what the sillieh mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** Values by accessor id; ids are numbered per class chain, as the game does. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (ID_COUNTS) {
            int id = nextId(owner);
            // Unlike the game, which throws once an id goes above 254, this stub hands out ids
            // with no limit.
            ID_COUNTS.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int nextId(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            Integer n = ID_COUNTS.get(k);
            if (n != null) {
                return n;
            }
        }
        return 0;
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_());
        }
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity);
        }
        return (T) values.get(key.m_135015_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        // The game's set skips equal values, marks the entry dirty and calls the entity's
        // onSyncedDataUpdated. This stub only stores the value.
        m_135370_(key);
        values.put(key.m_135015_(), value);
    }
}
