package cz.dorvezo.libsoftphone.data;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * Call rates of a destination as reported by the account's rate service.
 */
public final class Rate {

    private Rate() {
    }

    /**
     * One price, already formatted by the engine (amount, currency, unit).
     */
    public static final class Value {
        @JNI
        @Nullable
        public final String formatted;

        @JNI
        public Value(@Nullable String formatted) {
            this.formatted = formatted;
        }
    }

    /**
     * Rates of a destination: for a regular call and for a smart (on-net) call.
     */
    public static final class Record {
        @JNI
        @Nullable
        public final Value call;
        @JNI
        @Nullable
        public final Value smartCall;

        @JNI
        public Record(@Nullable Value call, @Nullable Value smartCall) {
            this.call = call;
            this.smartCall = smartCall;
        }
    }
}
