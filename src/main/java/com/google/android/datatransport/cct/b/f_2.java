package com.google.android.datatransport.cct.b;

/**
 * Who sends the log requests: the client type and, for an Android client, its device details.
 */
public final class f_2 {
  /** The kind of client. */
  public enum ClientType {
    UNKNOWN,
    ANDROID_FIREBASE
  }

  private final ClientType clientType;
  private final d_2 androidClientInfo;

  public f_2(ClientType clientType, d_2 androidClientInfo) {
    this.clientType = clientType;
    this.androidClientInfo = androidClientInfo;
  }

  /** The Android client's device details, or null. */
  public d_2 b() {
    return androidClientInfo;
  }

  /** The client type, or null. */
  public ClientType c() {
    return clientType;
  }
}
