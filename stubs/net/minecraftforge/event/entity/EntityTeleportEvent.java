// Stand-in for Forge's EntityTeleportEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

@net.minecraftforge.eventbus.api.Cancelable
public class EntityTeleportEvent extends EntityEvent {
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }
}
