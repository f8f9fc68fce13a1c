package com.google.android.datatransport.cct.b;

import java.util.List;

/**
 * One log request: the client that sends it and its log events.
 */
public final class LogRequest {
  private final ClientInfo clientInfo;
  private final List<LogEvent> logEvents;

  public LogRequest(ClientInfo clientInfo, List<LogEvent> logEvents) {
    this.clientInfo = clientInfo;
    this.logEvents = logEvents;
  }

  /** The client info, or null. */
  public ClientInfo getClientInfo() {
    return clientInfo;
  }

  /** The log events, or null. */
  public List<LogEvent> getLogEvents() {
    return logEvents;
  }
}
