// Stand-in for Minecraft's Registry (Mojang name; intermediary class_2378 implements it).
package net.minecraft.core;

public interface Registry<T> {
}
