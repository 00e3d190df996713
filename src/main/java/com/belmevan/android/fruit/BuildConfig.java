package com.belmevan.android.fruit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belmevan.android.fruit";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 120103;
  public static final String VERSION_NAME = "120.103";
}
