package com.draralor.vitaph1;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.draralor.vitah1";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "flavor_release_vita";

  public static final int VERSION_CODE = 183;

  public static final String VERSION_NAME = "v1.0.9.103";

  public static final String GIT_REVISION = "";

  public static final int BUILD_SEQUENCE = 206;

  public static final String BUILD_HASH = "YOUR_APP_KEY";

  public static final String BUILD_VARIANT = "release";
}
