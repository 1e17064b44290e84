// Stand-in for the host (NeoForge 21.1): posted once on the mod bus with the host's layers, bottom
// first; mods wrap and add layers, and the host draws them in the resulting order.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final List<ResourceLocation> order;
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(LinkedHashMap<ResourceLocation, LayeredDraw.Layer> vanilla) {
        order = new ArrayList<>(vanilla.keySet());
        layers = new HashMap<>(vanilla);
    }

    public void wrapLayer(ResourceLocation id, UnaryOperator<LayeredDraw.Layer> wrapper) {
        layers.put(id, wrapper.apply(layers.get(id)));
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        order.add(order.indexOf(other) + 1, id);
        layers.put(id, layer);
    }

    /**
     * The layers bottom first, as the host draws them.
     */
    public LinkedHashMap<ResourceLocation, LayeredDraw.Layer> layers() {
        LinkedHashMap<ResourceLocation, LayeredDraw.Layer> ordered = new LinkedHashMap<>();
        order.forEach(id -> ordered.put(id, layers.get(id)));
        return ordered;
    }
}
