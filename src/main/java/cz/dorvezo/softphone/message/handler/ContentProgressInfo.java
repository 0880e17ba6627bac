/*
 * Combines per-attachment progress reports into one percentage per message event. The
 * package-level update creates a ContentProgress for an event id on its first report and then
 * passes each report to it. A ContentProgress keeps the latest report per attachment id, sums
 * their progress again after every report, and fixes the total once from the event's attachment
 * content lengths. Readers look an event up by id, and clear drops one event or all of them.
 */
package cz.dorvezo.softphone.message.handler;

import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContentProgressInfo {

    public static class ContentProgress {
        private long mTotalProgress = 0;                              //total size of all its attachments
        private long mCurrentProgress = 0;
        private final Map<Long, AttachmentProgressInfo> mAttachmentsProgress = new HashMap<>();
        private final long mEventId;

        public ContentProgress(long eventId) {
            mEventId = eventId;
        }

        /**
         * False before any report, because both values start at 0.
         */
        public boolean isInProgress(){
            return mCurrentProgress < mTotalProgress;
        }

        public int getGeneralProgress() {

            if (mTotalProgress > 0) {
                // An integer percentage that rounds down; for example, 30 of 120 gives 3000 / 120
                // = 25. Multiplying before dividing keeps small ratios from becoming 0.
                return (int) ((mCurrentProgress * 100L) / mTotalProgress);
            }
            return 0;
        }

        public Map<Long, AttachmentProgressInfo> getAttachmentsProgress() {
            // A read-only view that still shows later updates.
            return Collections.unmodifiableMap(mAttachmentsProgress);
        }

        public AttachmentProgressInfo getAttachmentProgress(Long aid) {
            return mAttachmentsProgress.get(aid);
        }

        private void updateCurrentProgress() {
            // Summed from scratch, so a repeated report for the same attachment replaces the
            // earlier one instead of adding to it. Reports of 40 and then 70 for one attachment
            // give 70, not 110.
            mCurrentProgress = 0;
            for (AttachmentProgressInfo value : mAttachmentsProgress.values()) {
                mCurrentProgress += value.progress;
            }
        }

        private void updateTotalProgress() {
            // Computed only while the total is still 0. It adds up the content lengths of all
            // attachments of the event taken from one stored report, and which report that is
            // depends on HashMap order. If every length is 0, the total stays 0 and is recomputed
            // on the next report.
            if (!mAttachmentsProgress.isEmpty() && mTotalProgress == 0) {
                ArrayList<AttachmentProgressInfo> tmpList = new ArrayList<>(mAttachmentsProgress.values());
                MessageEvent trackedEvent = (MessageEvent) tmpList.get(0).event;

                for(int i = 0; i < trackedEvent.getAttachmentCount(); i++) {
                    EventAttachment at = trackedEvent.getAttachmentAt(i);
                    mTotalProgress += at.getContentLength();
                }
            }
        }

        private void update(AttachmentProgressInfo info) {
            // Drops reports that belong to another event. Reports routed through the outer map
            // always match.
            if (info.event.getEventId() != mEventId) return;

            mAttachmentsProgress.put(info.id, info);
            updateCurrentProgress();
            updateTotalProgress();
        }
    }

    private final Map<Long, ContentProgress> mProgressMap = new HashMap<>();

    void update(final AttachmentProgressInfo info) {

        final long eventId = info.event.getEventId();
        // Created lazily, so an event has an entry only after its first report.
        ContentProgress contentProgress = mProgressMap.get(eventId);

        if (contentProgress == null) {
            contentProgress = new ContentProgress(eventId);
            mProgressMap.put(eventId, contentProgress);
        }

        contentProgress.update(info);
    }

    void clear(long eventId) {
        mProgressMap.remove(eventId);
    }

    void clear() {
        mProgressMap.clear();
    }

    /**
     * Null when the event has had no report or has been cleared.
     */
    public ContentProgress getContentProgress(long eventId) {
        return mProgressMap.get(eventId);
    }

    public boolean hasInfo(long eventId) {
        return mProgressMap.containsKey(eventId);
    }
}
