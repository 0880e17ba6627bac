package cz.dorvezo.libsoftphone.contacts;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * An alphabet section of a contact listing: its title letter(s) and how many contacts it holds.
 */
public final class ContactSection {

    @JNI
    @NonNull
    public final String title;
    @JNI
    public final int count;

    @JNI
    public ContactSection(@NonNull String title, int count) {
        this.title = title;
        this.count = count;
    }
}
