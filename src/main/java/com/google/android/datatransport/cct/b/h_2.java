package com.google.android.datatransport.cct.b;

import java.util.List;

/**
 * One log request: the client that sends it and its log events.
 */
public final class h_2 {
  private final f_2 clientInfo;
  private final List<g_2> logEvents;

  public h_2(f_2 clientInfo, List<g_2> logEvents) {
    this.clientInfo = clientInfo;
    this.logEvents = logEvents;
  }

  /** The client info, or null. */
  public f_2 b() {
    return clientInfo;
  }

  /** The log events, or null. */
  public List<g_2> c() {
    return logEvents;
  }
}
