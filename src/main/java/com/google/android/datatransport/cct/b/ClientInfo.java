package com.google.android.datatransport.cct.b;

/**
 * Who sends the log requests: the client type and, for an Android client, its device details.
 */
public final class ClientInfo {
  /** The kind of client. */
  public enum ClientType {
    UNKNOWN,
    ANDROID_FIREBASE
  }

  private final ClientType clientType;
  private final AndroidClientInfo androidClientInfo;

  public ClientInfo(ClientType clientType, AndroidClientInfo androidClientInfo) {
    this.clientType = clientType;
    this.androidClientInfo = androidClientInfo;
  }

  /** The Android client'LogRequestEncoder device details, or null. */
  public AndroidClientInfo getAndroidClientInfo() {
    return androidClientInfo;
  }

  /** The client type, or null. */
  public ClientType getClientType() {
    return clientType;
  }
}
