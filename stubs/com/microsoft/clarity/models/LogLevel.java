package com.microsoft.clarity.models;

/** Stand-in for the Clarity analytics log levels. */
public enum LogLevel {
  None
}
