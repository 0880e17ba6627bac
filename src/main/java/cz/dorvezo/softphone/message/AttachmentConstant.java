package cz.dorvezo.softphone.message;

import cz.dorvezo.util.Units;

/**
 * Sizes shared by the attachment views of a message bubble, in pixels of the current display.
 */
public final class AttachmentConstant {
    private AttachmentConstant() {
    }

    /**
     * Side of one square attachment thumb.
     */
    public static final int THUMB_SIZE = Units.dp(100);
    /**
     * Gap around and between the thumbs of the attachment grid.
     */
    public static final int ATTACHMENT_MARGIN = Units.dp(2);
}
