package com.google.android.datatransport.cct.b;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public class o {
  // Registers an encoder for each request type.
  public static DataEncoder a() {
    JsonDataEncoderBuilder config = new JsonDataEncoderBuilder();
    config.registerEncoder(e_2.class, new l());
    config.registerEncoder(h_2.class, new s());
    config.registerEncoder(f_2.class, new n());
    config.registerEncoder(g_2.class, new q());
    config.registerEncoder(d_2.class, new c_2());
    config.registerEncoder(j.class, new v());
    // Only types registered above get an encoder, so each new type must be added before build()
    // is called.
    return config.build();
  }
}
