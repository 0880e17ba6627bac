package cz.dorvezo.libsoftphone.impl;

public final class R {
    private R() {
    }
}
