package net.minecraft.sounds;

/** Stand-in for the game's sound categories; each has its own volume option. */
public enum SoundSource { MUSIC }
