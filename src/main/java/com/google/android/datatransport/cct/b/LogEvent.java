package com.google.android.datatransport.cct.b;

/**
 * One log event, with the network connection it was recorded on.
 */
public final class LogEvent {
  private final NetworkConnectionInfo networkConnectionInfo;

  public LogEvent(NetworkConnectionInfo networkConnectionInfo) {
    this.networkConnectionInfo = networkConnectionInfo;
  }

  /** The network connection info, or null. */
  public NetworkConnectionInfo getNetworkConnectionInfo() {
    return networkConnectionInfo;
  }
}
