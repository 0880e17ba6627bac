package cz.dorvezo.android.domain.api;

public final class R {
  private R() {}
}
