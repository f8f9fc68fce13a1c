package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes both fields as enum constant names, omitting a key when its value is null.
 */
public final class v implements ObjectEncoder<j> {
  @Override
  public void encode(j value, ObjectEncoderContext output) throws EncodingException, IOException {
    j networkConnectionInfo = (j) value;
    ObjectEncoderContext context = (ObjectEncoderContext) output;
    if (networkConnectionInfo.b() != null) {
      context.add("mobileSubtype", networkConnectionInfo.b().name());
    }
    if (networkConnectionInfo.c() != null) {
      context.add("networkType", networkConnectionInfo.c().name());
    }
  }
}
