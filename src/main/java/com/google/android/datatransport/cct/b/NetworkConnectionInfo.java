package com.google.android.datatransport.cct.b;

/**
 * The network a log event was recorded on: its type and, for a mobile network, its subtype.
 */
public final class NetworkConnectionInfo {
  /** The kind of network. */
  public enum NetworkType {
    NONE,
    MOBILE,
    WIFI,
    ETHERNET
  }

  /** The radio technology of a mobile network. */
  public enum MobileSubtype {
    UNKNOWN_MOBILE_SUBTYPE,
    GPRS,
    EDGE,
    UMTS,
    HSPA,
    LTE
  }

  private final NetworkType networkType;
  private final MobileSubtype mobileSubtype;

  public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
    this.networkType = networkType;
    this.mobileSubtype = mobileSubtype;
  }

  /** The mobile subtype, or null. */
  public MobileSubtype getMobileSubtype() {
    return mobileSubtype;
  }

  /** The network type, or null. */
  public NetworkType getNetworkType() {
    return networkType;
  }
}
