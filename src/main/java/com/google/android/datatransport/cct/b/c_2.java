package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes each field under its key, leaving out the ones that are unset.
 */
public final class c_2 implements ObjectEncoder<d_2> {
  @Override
  public void encode(d_2 value, ObjectEncoderContext output) throws EncodingException, IOException {
    d_2 androidClientInfo = (d_2) value;
    ObjectEncoderContext context = (ObjectEncoderContext) output;
    // Integer.MIN_VALUE marks an unset sdkVersion; any other value, including 0, is written.
    if (androidClientInfo.i() != Integer.MIN_VALUE) {
      context.add("sdkVersion", androidClientInfo.i());
    }
    if (androidClientInfo.f() != null) context.add("model", androidClientInfo.f());
    if (androidClientInfo.d() != null) {
      context.add("hardware", androidClientInfo.d());
    }
    if (androidClientInfo.b() != null) context.add("device", androidClientInfo.b());
    if (androidClientInfo.h() != null) {
      context.add("product", androidClientInfo.h());
    }
    if (androidClientInfo.g() != null) {
      context.add("osBuild", androidClientInfo.g());
    }
    if (androidClientInfo.e() != null) {
      context.add("manufacturer", androidClientInfo.e());
    }
    if (androidClientInfo.c() != null) {
      context.add("fingerprint", androidClientInfo.c());
    }
  }
}
