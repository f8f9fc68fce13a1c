package com.google.android.datatransport.cct.b;

import java.io.IOException;

/**
 * Writes each field under its key, leaving out the ones that are unset.
 */
public final class c_2 implements c.b.b.j.c_2<d_2> {
  @Override
  public void a(Object value, Object output) throws c.b.b.j.b_2, IOException {
    d_2 androidClientInfo = (d_2) value;
    c.b.b.j.d_2 context = (c.b.b.j.d_2) output;
    // Integer.MIN_VALUE marks an unset sdkVersion; any other value, including 0, is written.
    if (androidClientInfo.i() != Integer.MIN_VALUE) {
      context.b("sdkVersion", androidClientInfo.i());
    }
    if (androidClientInfo.f() != null) context.e("model", androidClientInfo.f());
    if (androidClientInfo.d() != null) {
      context.e("hardware", androidClientInfo.d());
    }
    if (androidClientInfo.b() != null) context.e("device", androidClientInfo.b());
    if (androidClientInfo.h() != null) {
      context.e("product", androidClientInfo.h());
    }
    if (androidClientInfo.g() != null) {
      context.e("osBuild", androidClientInfo.g());
    }
    if (androidClientInfo.e() != null) {
      context.e("manufacturer", androidClientInfo.e());
    }
    if (androidClientInfo.c() != null) {
      context.e("fingerprint", androidClientInfo.c());
    }
  }
}
