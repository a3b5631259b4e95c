package com.evvaza.zenbly;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.fitnessapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "client";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "v2.4.0.0.2 ";
  public static final String API_VERSION_1 = "/api";
  public static final String GYM_ID = "null";
  public static final String MULTISITE = "1";
  public static final String PARENT_BUISINESSID = "2";
  public static final String ENVIRONMENT = "PROD";
  public static final String PROJECT_VERSION = "0";
  public static final String BASEURL = "https://api.backend.example/";
}
