package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message in the event history, with its body and attachments.
 * <p>
 * Result 0 means delivered or pending; other values are failures set by the engine.
 */
public class MessageEvent extends Event {

    @JNI
    private String body;
    @JNI
    private final List<EventAttachment> attachments = new ArrayList<>();

    @JNI
    public MessageEvent() {
    }

    /**
     * True when the engine set a failure result (any result other than 0).
     */
    public boolean isFailed() {
        return result != 0;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    public void setBody(@Nullable String body) {
        this.body = body;
    }

    public int getAttachmentCount() {
        return attachments.size();
    }

    @NonNull
    public EventAttachment getAttachmentAt(int index) {
        return attachments.get(index);
    }

    public void addAttachment(@NonNull EventAttachment attachment) {
        attachments.add(attachment);
    }

    public boolean hasAttachment(long attachmentId) {
        for (EventAttachment attachment : attachments) {
            if (attachment.getId() == attachmentId) return true;
        }
        return false;
    }

    public void removeAttachment(long attachmentId) {
        attachments.removeIf(attachment -> attachment.getId() == attachmentId);
    }
}
