package com.evdelix.dalanagentsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ywhc.hyzj.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "evdelix_vivo_oldWithoutUpdateWithApplicationWithAgreementSplashDlOnlineDex";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: evdelix_vivo_old
  public static final String FLAVOR_app = "evdelix_vivo_old";
  // Fields from product flavor: withApplication
  public static final String FLAVOR_application = "withApplication";
  // Fields from product flavor: dex
  public static final String FLAVOR_dex = "dex";
  // Fields from product flavor: online
  public static final String FLAVOR_env = "online";
  // Fields from product flavor: dl
  public static final String FLAVOR_sdk = "dl";
  // Fields from product flavor: withAgreementSplash
  public static final String FLAVOR_splash = "withAgreementSplash";
  // Fields from product flavor: withoutUpdate
  public static final String FLAVOR_switch = "withoutUpdate";
  public static final String secondLoginUrl = "http://api-host.example/v1/login/token";
}
