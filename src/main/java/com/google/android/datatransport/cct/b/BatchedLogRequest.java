package com.google.android.datatransport.cct.b;

import java.util.List;

/**
 * A batch of log requests, sent together.
 */
public final class BatchedLogRequest {
  private final List<LogRequest> logRequests;

  public BatchedLogRequest(List<LogRequest> logRequests) {
    this.logRequests = logRequests;
  }

  /** The log requests in this batch. */
  public List<LogRequest> getLogRequests() {
    return logRequests;
  }
}
