package com.galvivan.feiyu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
