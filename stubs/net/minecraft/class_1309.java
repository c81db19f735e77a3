package net.minecraft;

/** Stand-in for Minecraft's LivingEntity: anything that can die. */
public class class_1309 {
}
