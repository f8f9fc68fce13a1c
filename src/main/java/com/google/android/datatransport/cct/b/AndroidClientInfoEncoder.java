/*
 * Registered by LogRequestEncoders for AndroidClientInfo, so it runs whenever ClientInfoEncoder
 * adds a non-null androidClientInfo as a nested value. It turns the eight getters into flat
 * entries, written in a fixed key order.
 */
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes each field under its key, leaving out the ones that are unset.
 */
public final class AndroidClientInfoEncoder implements ObjectEncoder<AndroidClientInfo> {
  @Override
  public void encode(AndroidClientInfo androidClientInfo, ObjectEncoderContext context) throws EncodingException, IOException {
    // Integer.MIN_VALUE marks an unset sdkVersion; any other value, including 0, is written.
    if (androidClientInfo.getSdkVersion() != Integer.MIN_VALUE) {
      context.add("sdkVersion", androidClientInfo.getSdkVersion());
    }
    // Only null is skipped. An empty string is non-null and is still written: model "" gives a
    // "model" key with empty text.
    if (androidClientInfo.getModel() != null) context.add("model", androidClientInfo.getModel());
    if (androidClientInfo.getHardware() != null) {
      context.add("hardware", androidClientInfo.getHardware());
    }
    if (androidClientInfo.getDevice() != null) context.add("device", androidClientInfo.getDevice());
    if (androidClientInfo.getProduct() != null) {
      context.add("product", androidClientInfo.getProduct());
    }
    if (androidClientInfo.getOsBuild() != null) {
      context.add("osBuild", androidClientInfo.getOsBuild());
    }
    if (androidClientInfo.getManufacturer() != null) {
      context.add("manufacturer", androidClientInfo.getManufacturer());
    }
    // Example: an info with sdkVersion 29 and only model set yields just the sdkVersion and model
    // keys.
    if (androidClientInfo.getFingerprint() != null) {
      context.add("fingerprint", androidClientInfo.getFingerprint());
    }
  }
}
