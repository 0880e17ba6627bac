/*
 * Counts the contacts that have at least one contact data row accepted by every entry filter. It
 * walks Data rows sorted by contact id and tallies a contact when the id changes after a passing
 * row. doWork puts the total into a Json dict under "count" and submits it. Any failure other than
 * interruption submits 0 and returns false. Interruption is rethrown so the base run() treats it
 * as cancellation.
 */
package cz.dorvezo.libsoftphone.internal.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.internal.contacts.entry.ContactEntryFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsCount extends ContactsDataCollectionWork {

    public static final String COUNT = "count";

    public ContactsCount(ContactsDataCollectionWork.Callback callback, List<ContactEntryFilter> entryFilters) {
        super(callback, entryFilters);
    }

    @Override
    public boolean doWork() throws InterruptedException {
        Json.Dict result = new Json.Dict();
        boolean success = true;
        try {
            result.put(COUNT, count());
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            // The callback still receives a result with a zero count, but doWork then reports that
            // no data was collected.
            result.put(COUNT, 0);
            success = false;
        }
        submitData(result);
        return success;
    }

    // Data rows come sorted by contact id; a contact is counted when at least one of its rows passes the filters.
    private long count() throws InterruptedException {
        long count = 0;
        ContentResolver contentResolver = AndroidUtil.getContext().getContentResolver();
        if (contentResolver == null) return 0;

        Set<String> columns = new HashSet<>(entryFilterColumns());
        // The contact id is needed for grouping even when no filter asks for it; the set drops it
        // as a duplicate if a filter already requires it.
        columns.add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

        Cursor contacts = prepareDataCursor(contentResolver, columns.toArray(new String[0]));
        if (contacts == null) return 0;
        try {
            // Closing the cursor is the "no rows" signal checked by isClosed below, so an empty
            // result or a failed first move yields 0.
            if( !contacts.moveToFirst() ){
                contacts.close();
            }
        } catch (Exception e) {
            contacts.close();
        }
        if( contacts.isClosed() ){
            return 0;
        }
        int idIndex = contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        boolean entryPassed = false;
        // Seeding with the first row's id keeps the first iteration from being taken as a contact
        // change.
        long currentID = contacts.getLong(idIndex);
        try {
            while (!contacts.isClosed() && ensureActive()) {
                long id = contacts.getLong(idIndex);
                if (id != currentID) {
                    // A contact is tallied only when the next contact's rows begin, so the last
                    // contact is settled after the loop.
                    if (entryPassed) count++;
                    entryPassed = false;
                    currentID = id;
                }
                entryPassed |= entryFilterOn(contacts);
                try {
                    // Reaching the end closes the cursor, which ends the loop; a failed move is
                    // logged and also ends it, keeping the partial count.
                    if( !contacts.moveToNext() ){
                        contacts.close();
                    }
                } catch (Exception e) {
                    Instance.preferences.logException(e);
                    contacts.close();
                }
            }
        }finally {
            contacts.close();
        }
        // This adds the final contact, which no id change follows. For example, with ids 5,5,7
        // where only a row of 7 passes, the switch to 7 adds nothing and the loop ends with
        // entryPassed true, so the result is 1.
        return entryPassed ? count + 1 : count;
    }
}
