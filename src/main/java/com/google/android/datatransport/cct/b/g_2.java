package com.google.android.datatransport.cct.b;

/**
 * One log event, with the network connection it was recorded on.
 */
public final class g_2 {
  private final j networkConnectionInfo;

  public g_2(j networkConnectionInfo) {
    this.networkConnectionInfo = networkConnectionInfo;
  }

  /** The network connection info, or null. */
  public j b() {
    return networkConnectionInfo;
  }
}
