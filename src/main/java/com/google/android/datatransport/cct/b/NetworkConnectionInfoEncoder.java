/*
 * Reached through LogEventEncoder, which adds networkConnectionInfo as a nested value that
 * LogRequestEncoders maps to this class. mobileSubtype is written before networkType.
 */
package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes both fields as enum constant names, omitting a key when its value is null.
 */
public final class NetworkConnectionInfoEncoder implements ObjectEncoder<NetworkConnectionInfo> {
  @Override
  public void encode(NetworkConnectionInfo networkConnectionInfo, ObjectEncoderContext context) throws EncodingException, IOException {
    if (networkConnectionInfo.getMobileSubtype() != null) {
      // name() gives the constant's Java name, so LTE becomes "LTE" and renaming a constant
      // changes the output.
      context.add("mobileSubtype", networkConnectionInfo.getMobileSubtype().name());
    }
    if (networkConnectionInfo.getNetworkType() != null) {
      context.add("networkType", networkConnectionInfo.getNetworkType().name());
    }
  }
}
