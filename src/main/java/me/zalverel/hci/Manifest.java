package me.zalverel.hci;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name prefixed with the application id me.zalverel.hci.
     */
    public static final String JPUSH_MESSAGE = "me.zalverel.hci.permission.JPUSH_MESSAGE";
  }
}
