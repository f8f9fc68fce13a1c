package com.google.android.datatransport.cct.b;

import java.util.List;

/**
 * A batch of log requests, sent together.
 */
public final class e_2 {
  private final List<h_2> logRequests;

  public e_2(List<h_2> logRequests) {
    this.logRequests = logRequests;
  }

  /** The log requests in this batch. */
  public List<h_2> b() {
    return logRequests;
  }
}
