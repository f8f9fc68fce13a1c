package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes networkConnectionInfo as a nested value, leaving it out when it is null.
 */
public final class q implements ObjectEncoder<g_2> {
  @Override
  public void encode(g_2 logEvent, ObjectEncoderContext context) throws EncodingException, IOException {
    if (logEvent.b() != null) {
      context.add("networkConnectionInfo", logEvent.b());
    }
  }
}
