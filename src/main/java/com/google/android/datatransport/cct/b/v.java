package com.google.android.datatransport.cct.b;

import java.io.IOException;

/**
 * Writes both fields as enum constant names, omitting a key when its value is null.
 */
public final class v implements c.b.b.j.c_2<j> {
  @Override
  public void a(Object value, Object output) throws c.b.b.j.b_2, IOException {
    j networkConnectionInfo = (j) value;
    c.b.b.j.d_2 context = (c.b.b.j.d_2) output;
    if (networkConnectionInfo.b() != null) {
      context.e("mobileSubtype", networkConnectionInfo.b().name());
    }
    if (networkConnectionInfo.c() != null) {
      context.e("networkType", networkConnectionInfo.c().name());
    }
  }
}
