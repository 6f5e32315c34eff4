package com.microsoft.clarity;

import android.content.Context;

/** Stand-in for the Clarity analytics library: it records the configuration and sends nothing. */
public final class Clarity {
  public static ClarityConfig config;

  public static boolean initialize(Context context, ClarityConfig clarityConfig) {
    config = clarityConfig;
    return false;
  }
}
