package cz.dorvezo.android.domain.mock;

public final class R {
  private R() {}
}
