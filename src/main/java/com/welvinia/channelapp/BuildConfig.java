package com.welvinia.channelapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "video.gideo.wwtvn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wwtvnGoogleplay";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "1.4.1-googleplay";
  // Fields from product flavor: wwtvn
  public static final String FLAVOR_channel = "wwtvn";
  // Fields from product flavor: googleplay
  public static final String FLAVOR_store = "googleplay";
}
