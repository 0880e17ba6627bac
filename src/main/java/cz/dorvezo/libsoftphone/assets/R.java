package cz.dorvezo.libsoftphone.assets;

public final class R {

  private R() {}
}
