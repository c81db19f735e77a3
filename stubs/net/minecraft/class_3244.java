// Stand-in for Minecraft's ServerPlayNetworkHandler and the client at its other end: the packets
// sent to it build the client's own objectives and scores, and its sidebar shows only those.

package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_3244 {
    private final Map<String, class_2561> titles = new HashMap<>();
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();
    private String sidebar = "";

    public void method_14364(class_2751 packet) {
        if (packet.mode() == 0) {
            if (titles.putIfAbsent(packet.name(), packet.title()) != null) {
                throw new IllegalStateException("the client already has objective " + packet.name());
            }
            scores.put(packet.name(), new HashMap<>());
        } else if (packet.mode() == 1) {
            titles.remove(packet.name());
            scores.remove(packet.name());
            sidebar = sidebar.equals(packet.name()) ? "" : sidebar;
        }
    }

    /** A score in an objective the client does not know is dropped, as the client does. */
    public void method_14364(class_2757 packet) {
        if (titles.containsKey(packet.objective())) {
            scores.get(packet.objective()).put(packet.holder(), packet.score());
        }
    }

    /** Shows the objective only if the client knows it by then. */
    public void method_14364(class_2736 packet) {
        if (packet.slot() == class_8646.field_45157) {
            String name = packet.objective() == null ? "" : packet.objective().getName();
            sidebar = titles.containsKey(name) ? name : "";
        }
    }

    /** The sidebar's title, then its lines with their scores, highest first; empty if it shows nothing. */
    public List<String> sidebar() {
        if (sidebar.isEmpty()) {
            return List.of();
        }
        List<Map.Entry<String, Integer>> lines = new ArrayList<>(scores.get(sidebar).entrySet());
        lines.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder())
                .thenComparing(Map.Entry.comparingByKey()));
        List<String> shown = new ArrayList<>(List.of(titles.get(sidebar).getString()));
        lines.forEach(line -> shown.add(line.getKey() + ": " + line.getValue()));
        return shown;
    }
}
