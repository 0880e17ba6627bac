package cz.dorvezo.libsoftphone.messaging;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.StreamParty;

/**
 * What a new group chat is created with: its members and properties.
 */
public class GroupChatMetadata {
    @JNI
    @NonNull
    public List<StreamParty> members = new ArrayList<>();
    @JNI
    @NonNull
    public GroupChatProperties properties = new GroupChatProperties();
}
