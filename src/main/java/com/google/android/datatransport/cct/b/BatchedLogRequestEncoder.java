package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

/**
 * Encodes a BatchedLogRequest as a single field, "logRequest", holding its log requests.
 */
public final class BatchedLogRequestEncoder implements ObjectEncoder<BatchedLogRequest> {
  @Override
  public void encode(BatchedLogRequest batchedLogRequest, ObjectEncoderContext context) throws EncodingException, IOException {
    context.add("logRequest", batchedLogRequest.getLogRequests());
  }
}
