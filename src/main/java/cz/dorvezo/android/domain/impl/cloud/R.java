package cz.dorvezo.android.domain.impl.cloud;

public final class R {
  private R() {}
}
