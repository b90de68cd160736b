package ru.eldevo.neonnight;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.eldevo.neonnight.beta";
  public static final String BUILD_TYPE = "beta";
  public static final String FLAVOR = "play";
  public static final int VERSION_CODE = 2000;
  public static final String VERSION_NAME = "0.2.0-beta";
  public static final String STORE = "play";
  public static final boolean TEST_ADS = true;
}
