/*
 * Holds the mod's version string as a single constant.
 */
package com.pellavo.soundtrackselector;

public final class BuildVersion {
  public static final String VERSION = "1.1.1.2";

  private BuildVersion() {
  }
}
