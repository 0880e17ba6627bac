package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * What happens when a number is dialled or tapped (call, text, share...). The string {@link #id}
 * is the value stored in preferences and links.
 */
@JNI
public enum DialAction {
    AUTO_CALL("autoCall"),
    AUTO_MEDIA_CALL("autoMediaCall"),
    VOICE_CALL("voiceCall"),
    VIDEO_CALL("videoCall"),
    GSM_CALL("gsmCall"),
    FORCE_OFFNET_CALL("forceOffnet"),
    WEB_CALLBACK("webCallback"),
    CALL_THROUGH("callThrough"),
    TEXT("text"),
    FORCE_OFFNET_TEXT("forceOffnetText"),
    SHOW_OPTIONS("options"),
    SHOW_GSM_OPTIONS("gsmOptions"),
    SHOW_CUSTOM_OPTIONS("customOptions"),
    SHARE_IMAGE("shareImage"),
    SHARE_AUDIO("shareAudio"),
    SHARE_VIDEO("shareVideo"),
    SHARE_LOCATION("shareLocation"),
    COPY_NUMBER("copyNumber"),
    OPEN_URL("openUrl"),
    OFF("off");

    @JNI
    @NonNull
    public final String id;

    DialAction(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }

    /**
     * @return the action with the id, or null for null or an unknown id.
     */
    @Nullable
    public static DialAction from(@Nullable String id) {
        if (id == null) {
            return null;
        }
        for (DialAction action : values()) {
            if (action.id.equals(id)) {
                return action;
            }
        }
        return null;
    }

    /**
     * @return true when no action is given or it is {@link #OFF}.
     */
    public static boolean isEmpty(@Nullable DialAction action) {
        return action == null || action == OFF;
    }

    /**
     * @return true for the actions that show a choice to the user instead of acting.
     */
    public boolean isOptions() {
        return this == SHOW_OPTIONS || this == SHOW_GSM_OPTIONS || this == SHOW_CUSTOM_OPTIONS;
    }
}
