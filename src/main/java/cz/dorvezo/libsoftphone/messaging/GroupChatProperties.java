package cz.dorvezo.libsoftphone.messaging;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * Editable properties of a group chat; a null field is left as it is.
 */
public class GroupChatProperties {
    @JNI
    @Nullable
    public String name;
    @JNI
    @Nullable
    public String description;
    @JNI
    @Nullable
    public GroupChatAvatar avatar;
}
