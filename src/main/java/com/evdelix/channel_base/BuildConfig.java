package com.evdelix.channel_base;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.evdelix.channel_base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivooldEvdelixNotMemberOnline";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final int SDK_TYPE_DL = 1;
  public static final int SDK_TYPE_XUANFEI = 2;
  public static final String HOST = "https://auth.gamevendor.example/v1/";
  public static final String PAY_HOST = "https://pay.gamevendor.example/v1/";
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.channel_base";
  public static final String FLAVOR_channel = "vivoold";
  public static final String FLAVOR_company = "evdelix";
  public static final String FLAVOR_isMember = "notMember";
  public static final String FLAVOR_env = "online";
}
