package cz.dorvezo.softphone.message.handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Typing state of message streams: inbound changes are published as {@link TypingStatusInfo}
 * signals, the local user's own state is kept per stream so that only real changes are sent.
 */
class ComposingInfoHandler {

    private final MutableLiveData<TypingStatusInfo> mTypingStatus = new MutableLiveData<>();
    /**
     * Last state sent for each stream key; a stream missing here counts as not composing.
     */
    private final Map<String, Boolean> mSentComposing = new HashMap<>();

    /**
     * May run on any thread; the signal is posted to the main thread.
     */
    void onComposingInfoChanged() {
        mTypingStatus.postValue(new TypingStatusInfo());
    }

    LiveData<TypingStatusInfo> getTypingStatus() {
        return mTypingStatus;
    }

    /**
     * Records the local user's composing state for the stream. Repeating the current state, or a
     * null stream key, does nothing.
     */
    void sendComposingMessage(String streamKey, boolean composing) {
        if (streamKey == null) {
            return;
        }
        final boolean previous = Boolean.TRUE.equals(mSentComposing.get(streamKey));
        if (previous == composing) {
            return;
        }
        if (composing) {
            mSentComposing.put(streamKey, true);
        } else {
            mSentComposing.remove(streamKey);
        }
    }
}
