package cz.dorvezo.libsoftphone.messaging;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

/**
 * Avatar image of a group chat; the engine reads the fields when creating or updating the group.
 */
public class GroupChatAvatar {
    /** Absolute path of the image file. */
    @JNI
    @Nullable
    public String path;
    /** MIME type of the image. */
    @JNI
    @Nullable
    public String contentType;
    /** Hex SHA-1 of the file, or null when it could not be computed. */
    @JNI
    @Nullable
    public String checksum;
}
