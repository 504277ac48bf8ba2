package com.fenbetor.palmhospital;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenbetor.palmhospital";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ant_360MobileOpenPlatform_zs";
  public static final int VERSION_CODE = 333;
  public static final String VERSION_NAME = "3.3.3";
}
