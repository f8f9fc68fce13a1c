package com.google.android.datatransport.cct.b;

import java.io.IOException;

/**
 * Encodes an e_2 as a single field, "logRequest", holding its b() value.
 */
public final class l implements c.b.b.j.c_2<e_2> {
  @Override
  public void a(Object value, Object output) throws c.b.b.j.b_2, IOException {
    ((c.b.b.j.d_2) output).e("logRequest", ((e_2) value).b());
  }
}
