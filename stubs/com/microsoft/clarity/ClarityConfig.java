/*
 * Only stores the project id and log level that callers set.
 */
package com.microsoft.clarity;

import com.microsoft.clarity.models.LogLevel;

/** Stand-in for the Clarity analytics configuration. */
public final class ClarityConfig {
  public final String projectId;
  public LogLevel logLevel;

  public ClarityConfig(String projectId) {
    this.projectId = projectId;
  }

  public void setLogLevel(LogLevel logLevel) {
    this.logLevel = logLevel;
  }
}
