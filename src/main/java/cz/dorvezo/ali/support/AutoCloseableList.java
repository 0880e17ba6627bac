/*
 * Collects AutoCloseable resources without duplicates and closes them together in reverse order of
 * addition. If closing one throws an Exception, it is logged and the rest are still closed.
 */
package cz.dorvezo.ali.support;

import cz.dorvezo.ali.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public final class AutoCloseableList implements AutoCloseable {
    private final static Log LOG = new Log(AutoCloseableList.class);
    private final LinkedHashSet<AutoCloseable> mSet = new LinkedHashSet<>();

    /**
     * Ignores null and returns its argument, so a call can wrap a constructor expression. Adding
     * an item already present keeps its original position.
     */
    public <T extends AutoCloseable> T add(T ac) {
        if (ac != null) {
            mSet.add(ac);
        }
        return ac;
    }

    @Override
    public void close() {
        // Close in reverse order of addition
        Iterator<AutoCloseable> iterator = new LinkedList<>(mSet).descendingIterator();
        while (iterator.hasNext()) {
            AutoCloseable ac = iterator.next();
            try {
                ac.close();
            } catch (Exception ex) {
                LOG.error("Failed to close %s: %s", ac, ex);
            }
        }
        // Cleared after closing, so a second close does nothing.
        mSet.clear();
    }

    public boolean remove(AutoCloseable autoCloseable) {
        return mSet.remove(autoCloseable);
    }
}
