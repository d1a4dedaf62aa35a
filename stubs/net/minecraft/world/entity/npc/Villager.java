// Stand-in for Minecraft's Villager (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
