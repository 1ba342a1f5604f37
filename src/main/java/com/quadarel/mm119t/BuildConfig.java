package com.quadarel.mm119t;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadarel.mm119t";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.5.0";
  // Field from default config.
  public static final int VERSION_CODE = 750;
}
