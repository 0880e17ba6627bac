package cz.dorvezo.softphone.message.handler;

import cz.dorvezo.softphone.message.data.GalleryItem;

import java.util.List;

/**
 * A stream's saved draft: its text and the attachments whose files are still reachable.
 */
public class DraftData {

    public final String text;
    public final List<GalleryItem> attachments;

    public DraftData(String text, List<GalleryItem> attachments) {
        this.text = text;
        this.attachments = attachments;
    }
}
