/*
 * Base for background jobs that read the contacts Data table and report through a Callback. run()
 * calls onStarted, then the subclass's doWork, and finally posts onComplete through
 * AndroidUtil.handler. doWork queries with prepareDataCursor, tests rows with entryFilterOn and
 * hands results to submitData. onStarted and onDataCollected run while the callback's cancel lock
 * is held, taken interruptibly. Cancellation works by interrupting the thread: an
 * InterruptedException anywhere in run ends it with a log line and no onComplete.
 */
package cz.dorvezo.libsoftphone.internal.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.contacts.entry.ContactEntryFilter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

public abstract class ContactsDataCollectionWork implements Runnable {
    private static final Log LOG = new Log(ContactsDataCollectionWork.class);
    private static final String[] DATA_MIME_TYPES = {
            CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
            CommonDataKinds.Website.CONTENT_ITEM_TYPE,
            CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
            CommonDataKinds.Event.CONTENT_ITEM_TYPE,
            CommonDataKinds.Note.CONTENT_ITEM_TYPE,
            CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE
    };
    /**
     * Builds "mimetype IN (?,?,…)" with one placeholder per element of DATA_MIME_TYPES. That array
     * is passed as the selection arguments in prepareDataCursor, so both must keep the same
     * length; ten types give ten placeholders.
     */
    private static final String DATA_MIME_TYPE_SELECTION =
            Arrays.stream(DATA_MIME_TYPES)
                    .map(it -> "?")
                    .collect(Collectors.joining(",", ContactsContract.Data.MIMETYPE + " IN (", ")"));

    private final List<ContactEntryFilter> mEntryFilters;
    private final Callback mCallback;

    public ContactsDataCollectionWork(Callback callback, List<ContactEntryFilter> entryFilters) {
        mCallback = callback;
        mEntryFilters = entryFilters;
    }

    /**
     * Returns the union of the columns that all filters need; with no filters it is empty, so the
     * projection holds only what the caller adds.
     */
    protected Set<String> entryFilterColumns(){
        Set<String> result = new HashSet<>();
        for( ContactEntryFilter filter : mEntryFilters ){
            result.addAll(filter.getRequiredColumns());
        }
        return result;
    }

    /**
     * A row passes only if every filter accepts it, and checking stops at the first rejection; an
     * empty filter list accepts every row.
     */
    protected boolean entryFilterOn( Cursor cursor ){
        for( ContactEntryFilter filter : mEntryFilters ){
            if( !filter.apply(cursor) ){
                return false;
            }
        }
        return true;
    }

    public Context getContext() {
        return AndroidUtil.getApplicationContext();
    }

    /**
     * Never returns false: it throws instead, so loops that use it as a condition end by exception
     * once the thread is interrupted.
     */
    protected boolean ensureActive() throws InterruptedException {
        if (Thread.currentThread().isInterrupted())
            throw new InterruptedException("Work is cancelled : " + this);
        return true;
    }

    private void reportStart() throws InterruptedException {
        // An interrupt while waiting for the lock cancels the work before onStarted is delivered.
        mCallback.getCancelLock().lockInterruptibly();
        try {
            mCallback.onStarted(this);
        } finally {
            mCallback.getCancelLock().unlock();
        }
    }

    protected void submitData(Object data) throws InterruptedException {
        mCallback.getCancelLock().lockInterruptibly();
        try {
            mCallback.onDataCollected(this, data);
        } finally {
            mCallback.getCancelLock().unlock();
        }
    }

    /**
     * onComplete is not called on the worker thread and does not take the cancel lock.
     */
    private void reportComplete(boolean hasData) {
        AndroidUtil.handler.post(() -> mCallback.onComplete(this, hasData));
    }

    @Override
    public void run() {
        try {
            reportStart();
            boolean hasData = doWork();
            // Checking after doWork means an interrupt near the end counts as cancellation, so no
            // onComplete is posted even though data may already have been submitted.
            ensureActive();
            reportComplete(hasData);
        } catch (InterruptedException e) {
            LOG.info("Contacts data collection work cancelled : " + e.getMessage());
        } catch (Exception e) {
            LOG.error("Exception while contacts data collection work : " + e.getMessage());
            // Other failures still post onComplete with false, so the callback always learns that
            // the work ended.
            reportComplete(false);
        }
    }

    public abstract boolean doWork() throws InterruptedException;

    /**
     * Sorting ascending by contact id keeps each contact's rows adjacent, which ContactsCount's
     * grouping relies on. The query may return null, and callers check for it.
     */
    protected Cursor prepareDataCursor(ContentResolver resolver, String[] projection) {
        return resolver.query(ContactsContract.Data.CONTENT_URI,
                projection,
                DATA_MIME_TYPE_SELECTION,
                DATA_MIME_TYPES,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");
    }

    /**
     * Receives progress from a work item; getCancelLock supplies the lock held around onStarted
     * and onDataCollected.
     */
    public interface Callback {
        void onStarted(ContactsDataCollectionWork work);

        void onDataCollected(ContactsDataCollectionWork work, Object data);

        void onComplete(ContactsDataCollectionWork work, boolean hasData);

        Lock getCancelLock();
    }
}
