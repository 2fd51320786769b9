package com.raltalin.health.plugin;

/**
 * The plugin's build settings; this is a debug build.
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.raltalin.health.plugin";
}
