/*
 * Carries a notification the engine builds over JNI for the app to show. The text fields and the
 * tap action may be absent, and their getters return them as Optional. Persistence and priority
 * are never null, because the constructor fills in defaults when the engine passes null.
 */
package cz.dorvezo.libsoftphone.data.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.util.Optional;

/**
 * A notification the engine asks the app to show (for example from a push message).
 */
public final class NotificationRequest {

    @Nullable
    private final String id;
    @Nullable
    private final String title;
    @Nullable
    private final String subTitle;
    @Nullable
    private final String message;
    @Nullable
    private final ActionRequest action;
    @NonNull
    private final NotificationPersistence persistence;
    @NonNull
    private final NotificationRequestPriority priority;

    @JNI
    public NotificationRequest(@Nullable String id, @Nullable String title, @Nullable String subTitle,
                               @Nullable String message, @Nullable ActionRequest action,
                               @Nullable NotificationPersistence persistence,
                               @Nullable NotificationRequestPriority priority) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.message = message;
        this.action = action;
        // A null from the engine becomes Transient, which keeps the NonNull promise of
        // getPersistence. For example, passing null here yields a toast rather than a status bar
        // notification.
        this.persistence = persistence != null ? persistence : NotificationPersistence.Transient;
        // Priority gets the same fallback: a null priority becomes Default.
        this.priority = priority != null ? priority : NotificationRequestPriority.Default;
    }

    /**
     * Each call wraps the nullable field, so a missing id reaches callers as Optional.empty() and
     * never as null.
     */
    @NonNull
    public Optional<String> getId() {
        return Optional.ofNullable(id);
    }

    @NonNull
    public Optional<String> getTitle() {
        return Optional.ofNullable(title);
    }

    @NonNull
    public Optional<String> getSubTitle() {
        return Optional.ofNullable(subTitle);
    }

    @NonNull
    public Optional<String> getMessage() {
        return Optional.ofNullable(message);
    }

    @NonNull
    public Optional<ActionRequest> getAction() {
        return Optional.ofNullable(action);
    }

    @NonNull
    public NotificationPersistence getPersistence() {
        return persistence;
    }

    @NonNull
    public NotificationRequestPriority getPriority() {
        return priority;
    }
}
