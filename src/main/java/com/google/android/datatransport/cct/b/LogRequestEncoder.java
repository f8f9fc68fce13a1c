package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes clientInfo as a nested value and the events as a list under "logEvent". A null field is
 * left out.
 */
public final class LogRequestEncoder implements ObjectEncoder<LogRequest> {
  @Override
  public void encode(LogRequest logRequest, ObjectEncoderContext context) throws EncodingException, IOException {
    if (logRequest.getClientInfo() != null) {
      context.add("clientInfo", logRequest.getClientInfo());
    }
    if (logRequest.getLogEvents() != null) {
      context.add("logEvent", logRequest.getLogEvents());
    }
  }
}
