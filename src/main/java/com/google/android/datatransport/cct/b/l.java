package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Encodes an e_2 as a single field, "logRequest", holding its b() value.
 */
public final class l implements ObjectEncoder<e_2> {
  @Override
  public void encode(e_2 value, ObjectEncoderContext output) throws EncodingException, IOException {
    ((ObjectEncoderContext) output).add("logRequest", ((e_2) value).b());
  }
}
