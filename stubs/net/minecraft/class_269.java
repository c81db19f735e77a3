// Stand-in for Minecraft's Scoreboard: objectives by name, and scores keyed by holder name.

package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new LinkedHashMap<>();
    private final Map<String, Map<class_266, class_9013>> scores = new LinkedHashMap<>();

    public class_266 method_1170(String name) {
        return objectives.get(name);
    }

    /** Every objective, in the order they were added. */
    public Collection<class_266> method_1151() {
        return List.copyOf(objectives.values());
    }

    public class_266 method_1168(String name, class_274 criterion, class_2561 displayName,
            class_274.class_275 renderType, boolean displayAutoUpdate, Object numberFormat) {
        class_266 objective = new class_266(name, criterion, displayName);
        objectives.put(name, objective);
        return objective;
    }

    /** Every holder that has a score; a copy, so scores can be removed while it is walked. */
    public Collection<class_9015> method_1178() {
        List<class_9015> holders = new ArrayList<>();
        scores.forEach((name, byObjective) -> {
            if (!byObjective.isEmpty()) {
                holders.add(class_9015.method_55422(name));
            }
        });
        return holders;
    }

    public class_9013 method_55430(class_9015 holder, class_266 objective) {
        Map<class_266, class_9013> byObjective = scores.get(holder.method_5820());
        return byObjective == null ? null : byObjective.get(objective);
    }

    /** The holder's score, made at 0 when missing. */
    public class_9013 method_1180(class_9015 holder, class_266 objective) {
        return scores.computeIfAbsent(holder.method_5820(), name -> new LinkedHashMap<>())
                .computeIfAbsent(objective, key -> new class_9013());
    }

    public void method_1155(class_9015 holder, class_266 objective) {
        Map<class_266, class_9013> byObjective = scores.get(holder.method_5820());
        if (byObjective != null) {
            byObjective.remove(objective);
        }
    }
}
