/*
 * A ListView with fast scrolling turned on, so an adapter that implements SectionIndexer gets a
 * scroller that jumps between sections.
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of contacts with section headers; the fast scroller jumps between sections.
 */
public class ContactListView extends ListView {

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        // Passes the platform list style as the default, so a theme's ListView style still
        // applies.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ContactListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFastScrollEnabled(true);
    }
}
