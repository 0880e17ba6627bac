package cz.dorvezo.android.domain.impl;

public final class R {
  private R() {}
}
