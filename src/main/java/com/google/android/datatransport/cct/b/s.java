package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes clientInfo as a nested value and the events as a list under "logEvent". A null field is
 * left out.
 */
public final class s implements ObjectEncoder<h_2> {
  @Override
  public void encode(h_2 logRequest, ObjectEncoderContext context) throws EncodingException, IOException {
    if (logRequest.b() != null) {
      context.add("clientInfo", logRequest.b());
    }
    if (logRequest.c() != null) {
      context.add("logEvent", logRequest.c());
    }
  }
}
