package net.neoforged.api.distmarker;

/** Stand-in for the loader's Dist: which side a mod class is loaded on. */
public enum Dist { CLIENT, DEDICATED_SERVER }
