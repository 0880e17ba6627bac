package cz.dorvezo.libsoftphone.data;

import cz.dorvezo.ali.JNI;

/**
 * Voicemail state of an account.
 */
public final class Voicemail {

    private Voicemail() {
    }

    /**
     * Message counts of one voicemail box.
     */
    public static final class Record {
        @JNI
        public final int newMessages;
        @JNI
        public final int oldMessages;

        @JNI
        public Record(int newMessages, int oldMessages) {
            this.newMessages = newMessages;
            this.oldMessages = oldMessages;
        }
    }
}
