// Stand-in for Forge's EntityTeleportEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

@net.minecraftforge.eventbus.api.Cancelable
public class EntityTeleportEvent extends EntityEvent {
    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
    }
}
