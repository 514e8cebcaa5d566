package com.dorralio.cat22;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dorralio.cat22";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleexpansionMulti";
  public static final int VERSION_CODE = 4643009;
  public static final String VERSION_NAME = "4.5.0.4643009";
  // Fields from product flavor: googleexpansion
  public static final String FLAVOR_platform = "googleexpansion";
  // Fields from product flavor: Multi
  public static final String FLAVOR_abi = "Multi";
}
