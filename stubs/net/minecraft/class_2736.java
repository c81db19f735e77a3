// Stand-in for Minecraft's display packet: which objective one client shows in a slot; null clears it.

package net.minecraft;

public record class_2736(class_8646 slot, class_266 objective) {
}
