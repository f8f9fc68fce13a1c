package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes clientType as its enum constant name and androidClientInfo as a nested value. A null
 * field is left out.
 */
public final class n implements ObjectEncoder<f_2> {
  @Override
  public void encode(f_2 value, ObjectEncoderContext output) throws EncodingException, IOException {
    f_2 clientInfo = (f_2) value;
    ObjectEncoderContext context = (ObjectEncoderContext) output;
    if (clientInfo.c() != null) {
      context.add("clientType", clientInfo.c().name());
    }
    if (clientInfo.b() != null) {
      context.add("androidClientInfo", clientInfo.b());
    }
  }
}
