// Stand-in for Minecraft's SetItemCountFunction (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetItemCountFunction(NumberProvider value) {
    /** setCount */
    public static SetItemCountFunction m_165412_(NumberProvider value) {
        return new SetItemCountFunction(value);
    }
}
