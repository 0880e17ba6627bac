package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * Credit balance of an account.
 */
public final class Balance {

    private Balance() {
    }

    /**
     * The balance as formatted by the engine (amount with currency); empty when unknown.
     */
    public static final class Record {
        @JNI
        @NonNull
        public final String balanceString;

        @JNI
        public Record(@NonNull String balanceString) {
            this.balanceString = balanceString;
        }
    }
}
