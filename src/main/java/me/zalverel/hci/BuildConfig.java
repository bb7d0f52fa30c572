package me.zalverel.hci;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "me.zalverel.hci";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dianqiuchengjin";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "1.02.1101";
}
