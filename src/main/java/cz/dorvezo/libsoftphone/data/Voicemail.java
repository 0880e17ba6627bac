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
        /** Id of the account the box belongs to. */
        @JNI
        public final String account;
        /** Whether the box reports waiting messages (message-waiting indication). */
        @JNI
        public final boolean messagesWaiting;
        @JNI
        public final int newMessages;
        @JNI
        public final int oldMessages;

        @JNI
        public Record(String account, boolean messagesWaiting, int newMessages, int oldMessages) {
            this.account = account;
            this.messagesWaiting = messagesWaiting;
            this.newMessages = newMessages;
            this.oldMessages = oldMessages;
        }
    }
}
