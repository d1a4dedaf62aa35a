// Stand-in for Forge's RegisterGuiOverlaysEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final Map<String, IGuiOverlay> belowAll = new LinkedHashMap<>();
    private final Map<String, IGuiOverlay> aboveAll = new LinkedHashMap<>();

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        belowAll.put(id, overlay);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        aboveAll.put(id, overlay);
    }

    /** The overlays by id in drawing order: the below-all ones, then the above-all ones. */
    public Map<String, IGuiOverlay> getOverlays() {
        Map<String, IGuiOverlay> all = new LinkedHashMap<>(belowAll);
        all.putAll(aboveAll);
        return all;
    }
}
