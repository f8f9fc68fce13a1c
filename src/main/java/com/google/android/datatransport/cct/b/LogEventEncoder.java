package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Writes networkConnectionInfo as a nested value, leaving it out when it is null.
 */
public final class LogEventEncoder implements ObjectEncoder<LogEvent> {
  @Override
  public void encode(LogEvent logEvent, ObjectEncoderContext context) throws EncodingException, IOException {
    if (logEvent.getNetworkConnectionInfo() != null) {
      context.add("networkConnectionInfo", logEvent.getNetworkConnectionInfo());
    }
  }
}
