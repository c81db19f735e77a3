// Stand-in for Minecraft's score packet: one holder's score in one objective the client knows.

package net.minecraft;

import java.util.Optional;

public record class_2757(String holder, String objective, int score, Optional<class_2561> display,
        Optional<Object> numberFormat) {
}
