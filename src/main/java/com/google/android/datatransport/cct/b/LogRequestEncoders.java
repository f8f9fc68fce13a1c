package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public class LogRequestEncoders {
  // Registers an encoder for each request type.
  public static DataEncoder createDataEncoder() {
    JsonDataEncoderBuilder config = new JsonDataEncoderBuilder();
    config.registerEncoder(BatchedLogRequest.class, new BatchedLogRequestEncoder());
    config.registerEncoder(LogRequest.class, new LogRequestEncoder());
    config.registerEncoder(ClientInfo.class, new ClientInfoEncoder());
    config.registerEncoder(LogEvent.class, new LogEventEncoder());
    config.registerEncoder(AndroidClientInfo.class, new AndroidClientInfoEncoder());
    config.registerEncoder(NetworkConnectionInfo.class, new NetworkConnectionInfoEncoder());
    // Only types registered above get an encoder, so each new type must be added before build()
    // is called.
    return config.build();
  }
}
