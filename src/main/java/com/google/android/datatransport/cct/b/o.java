package com.google.android.datatransport.cct.b;

public class o {
  // Registers an encoder for each request type.
  public static c.b.b.j.a_2 a() {
    c.b.b.j.g.c_2 config = new c.b.b.j.g.c_2();
    config.f(e_2.class, new l());
    config.f(h_2.class, new s());
    config.f(f_2.class, new n());
    config.f(g_2.class, new q());
    config.f(d_2.class, new c_2());
    config.f(j.class, new v());
    // Only types registered above get an encoder, so each new type must be added before c() is
    // called.
    return config.c();
  }
}
