package com.google.android.datatransport.cct.b;

import java.io.IOException;

/**
 * Writes clientType as its enum constant name and androidClientInfo as a nested value. A null
 * field is left out.
 */
public final class n implements c.b.b.j.c_2<f_2> {
  @Override
  public void a(Object value, Object output) throws c.b.b.j.b_2, IOException {
    f_2 clientInfo = (f_2) value;
    c.b.b.j.d_2 context = (c.b.b.j.d_2) output;
    if (clientInfo.c() != null) {
      context.e("clientType", clientInfo.c().name());
    }
    if (clientInfo.b() != null) {
      context.e("androidClientInfo", clientInfo.b());
    }
  }
}
