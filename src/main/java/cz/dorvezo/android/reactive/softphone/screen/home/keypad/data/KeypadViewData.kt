package cz.dorvezo.android.reactive.softphone.screen.home.keypad.data

object KeypadViewData {

    /**
     * value runs 1 to 12 in declaration order, so it always equals ordinal plus one.
     */
    enum class Key(val value: Int) {
        KEY_1(1),
        KEY_2(2),
        KEY_3(3),
        KEY_4(4),
        KEY_5(5),
        KEY_6(6),
        KEY_7(7),
        KEY_8(8),
        KEY_9(9),
        KEY_10(10),
        KEY_11(11),
        KEY_12(12),
    }

    /**
     * Events that can be sent to or received from the keypad
     */
    sealed interface KeyEvent {

        /**
         * Event fired when key starts to enter the pressed state
         *
         * @param key Which key was pressed
         */
        data class Press(
            override val key: Key,
        ) : KeyEvent

        /**
         * Event fired when could no longer enters the pressed state
         *
         * @param key Which key was released
         */
        data class Release(
            override val key: Key,
        ) : KeyEvent

        /**
         * Event fired when key was pressed long enough to be recognized as a long press
         *
         * @param key Which key performed a long press
         */
        data class LongPress(
            override val key: Key,
        ) : KeyEvent

        /**
         * Shared by every event so a handler can read the key without matching on the event type.
         */
        val key: Key
    }
}
