package com.belravio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.wearable";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "blinkfit";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "2.1.5";
  public static final String SERVER_URL = "prod";
  public static final String BUILD_TYPE_VARIANT = "release";
}
