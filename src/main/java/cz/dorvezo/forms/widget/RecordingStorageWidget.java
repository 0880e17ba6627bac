/*
 * Select widget whose "external" and "internal" choices are stored as a concrete recording path.
 * The path comes from FileStorageManager and is written as the value; when that path is shown
 * again, it is mapped back to the matching option key.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.util.Types;

/**
 * Use it anywhere when need to select operating system locations to save recordings to.
 */
public class RecordingStorageWidget extends SelectWidget {
    public RecordingStorageWidget(Context context, Json.Dict desc) {
        super(context, desc);
    }

    @Override
    protected void valueChanged(Object now) {
        final String nowStr = Types.convertTo(now, String.class);
        if ("external".equals(nowStr) || "internal".equals(nowStr)) {
            super.valueChanged(FileStorageManager.getInstance().getExpandableRecordingPath("external".equals(nowStr)));
        } else {
            super.valueChanged(nowStr);
        }
    }

    /**
     * Maps a stored path back to its option key. A value containing "external" becomes "external";
     * otherwise one containing "internal" becomes "internal". Any other value is looked up
     * unchanged.
     */
    @Override
    protected int getItemPositionByValue(Object value) {
        String valueStr = Types.convertTo(value, String.class);
        String newValue = "external";
        if (!valueStr.contains("external")) {
            newValue = "internal";
            if (valueStr.contains("internal")) {
                valueStr = newValue;
            }
        } else {
            valueStr = newValue;
        }
        return super.getItemPositionByValue(new Json(valueStr));
    }
}
