package com.dorrora.member;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.daltatra.m";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "haha";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "10.0";
}
