package com.google.android.datatransport.cct.b;

/**
 * The Android client's device details. sdkVersion is Integer.MIN_VALUE when unset; any other field
 * is null when unset.
 */
public final class AndroidClientInfo {
  private final int sdkVersion;
  private final String model;
  private final String hardware;
  private final String device;
  private final String product;
  private final String osBuild;
  private final String manufacturer;
  private final String fingerprint;

  public AndroidClientInfo(int sdkVersion, String model, String hardware, String device, String product,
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
  public String getDevice() {
    return device;
  }

  /** The build fingerprint. */
  public String getFingerprint() {
    return fingerprint;
  }

  /** The hardware name. */
  public String getHardware() {
    return hardware;
  }

  /** The manufacturer. */
  public String getManufacturer() {
    return manufacturer;
  }

  /** The model. */
  public String getModel() {
    return model;
  }

  /** The OS build. */
  public String getOsBuild() {
    return osBuild;
  }

  /** The product name. */
  public String getProduct() {
    return product;
  }

  /** The SDK version, or Integer.MIN_VALUE when unset. */
  public int getSdkVersion() {
    return sdkVersion;
  }
}
