// Stand-in for Minecraft's LivingEntity: anything that can die.

package net.minecraft;

public class class_1309 {
}
