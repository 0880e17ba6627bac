package cz.dorvezo.libsoftphone.internal.contacts.entry;

import android.database.Cursor;

import java.util.Collection;

/**
 * A test on one contacts data row. The row's cursor projection must hold every column the filter
 * names in {@link #getRequiredColumns()}.
 */
public interface ContactEntryFilter {
    /**
     * @return the data columns apply reads
     */
    Collection<String> getRequiredColumns();

    /**
     * @return true when the cursor's current row passes this filter
     */
    boolean apply(Cursor cursor);
}
