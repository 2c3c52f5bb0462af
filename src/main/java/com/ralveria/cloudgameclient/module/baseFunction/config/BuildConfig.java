package com.ralveria.cloudgameclient.module.baseFunction.config;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ralveria.cloud";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
}
