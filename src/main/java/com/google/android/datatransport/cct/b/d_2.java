package com.google.android.datatransport.cct.b;

/**
 * The Android client's device details. sdkVersion is Integer.MIN_VALUE when unset; any other field
 * is null when unset.
 */
public final class d_2 {
  private final int sdkVersion;
  private final String model;
  private final String hardware;
  private final String device;
  private final String product;
  private final String osBuild;
  private final String manufacturer;
  private final String fingerprint;

  public d_2(int sdkVersion, String model, String hardware, String device, String product,
      String osBuild, String manufacturer, String fingerprint) {
    this.sdkVersion = sdkVersion;
    this.model = model;
    this.hardware = hardware;
    this.device = device;
    this.product = product;
    this.osBuild = osBuild;
    this.manufacturer = manufacturer;
    this.fingerprint = fingerprint;
  }

  /** The device name. */
  public String b() {
    return device;
  }

  /** The build fingerprint. */
  public String c() {
    return fingerprint;
  }

  /** The hardware name. */
  public String d() {
    return hardware;
  }

  /** The manufacturer. */
  public String e() {
    return manufacturer;
  }

  /** The model. */
  public String f() {
    return model;
  }

  /** The OS build. */
  public String g() {
    return osBuild;
  }

  /** The product name. */
  public String h() {
    return product;
  }

  /** The SDK version, or Integer.MIN_VALUE when unset. */
  public int i() {
    return sdkVersion;
  }
}
