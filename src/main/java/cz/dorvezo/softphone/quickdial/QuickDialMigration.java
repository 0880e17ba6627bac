/*
 * Moves quick-dial entries from the legacy QuickDial.xml file in the app's files directory into
 * QuickDialStorage, in two steps that each run once. A step runs only while its marker in the
 * private settings hive is empty, and it sets the marker to "1" afterwards. The first step
 * rewrites each entry's photoid to its id. The second sorts the entries by page, row and column,
 * merges each valid one into storage as a QuickDialItem, and then deletes the legacy file. Nothing
 * runs when the migrateLegacyQuickdial preference is off, and any exception is logged rather than
 * thrown.
 */
package cz.dorvezo.softphone.quickdial;

import android.content.Context;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.preferences.GuiSoftphonePreferences;

import java.io.File;
import java.util.Arrays;

public class QuickDialMigration {
    private static final Log LOG = new Log(QuickDialMigration.class);

    protected static final String LEGACY_XML_FILE = "QuickDial.xml";
    private static final String LEGACY_PHOTO_PREFIX = "QuickDial.";

    private static final String HIVE_MIGRATION_QUICKDIAL = "migrations_quickDials";
    private static final String KEY_M20170502 = "m20170502";
    private static final String KEY_M20180820 = "m20180820";

    protected static void migrate(Context context) {
        if (!GuiSoftphonePreferences.instance().migrateLegacyQuickdial.get()) return;

        try {
            // The order of the steps matters: step two builds photo file names from photoid, which
            // step one has just set to the entry's id.
            if (TextUtils.isEmpty(Instance.Settings.getPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20170502))) {
                // resave all quick dials with their photo id set to their id
                Xml xml = Xml.load(getLegacyStorageFile(context));
                if (xml != null) {
                    for (Xml quickDial : xml.getChildren()) {
                        quickDial.replaceChild("photoid", quickDial.getAttribute("id"));
                    }
                    xml.save(getLegacyStorageFile(context));
                    xml.close();
                }
                // The marker is set even when the file could not be loaded, so a missing file
                // counts as done.
                Instance.Settings.setPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20170502, "1");
            }

            if (TextUtils.isEmpty(Instance.Settings.getPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20180820))) {
                // migrate to Xml storage
                File legacyStorageFile = getLegacyStorageFile(context);
                Xml xml = Xml.load(legacyStorageFile);
                if (xml != null) {
                    migrateToXmlStorage(xml);
                    xml.close();
                }

                // The file is deleted and the step marked done even when loading returned null. An
                // exception before this point leaves the marker empty, so the step runs again on
                // the next call.
                legacyStorageFile.delete();
                Instance.Settings.setPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20180820, "1");
            }
        } catch (Exception e) {
            LOG.error("Error during quickdial migration" + e);
        }
    }

    /**
     * Entries without a name or number are dropped and their photo file deleted. An id already
     * stored at a higher priority is also skipped. Every other entry is merged into storage.
     * Storage is saved once after the loop, and then all registrations are updated.
     */
    private static void migrateToXmlStorage(Xml xml) {
        Xml[] quickDials = xml.getChildren();
        quickDials = sortLegacyQuickDials(quickDials);
        for (Xml legacyQuickDial : quickDials) {
            // Created with GUI attributes. Its priority is the one compared below against an
            // existing item that has the same id.
            QuickDialItem quickDial = new QuickDialItem(MergeableNodeAttributes.gui());

            String id = legacyQuickDial.getAttribute("id");
            String fullName = getLegacyXmlString(legacyQuickDial, "name");
            String phoneNumber = getLegacyXmlString(legacyQuickDial, "number");
            String photoId = getLegacyXmlString(legacyQuickDial, "photoid");

            if (!TextUtils.isEmpty(photoId)) {
                // The photoid becomes the stored file name, for example photoid "7" gives
                // "QuickDial.7".
                photoId = getLegacyPhotoFileName(photoId);
            }

            if (TextUtils.isEmpty(fullName) || TextUtils.isEmpty(phoneNumber)) {
                if (!TextUtils.isEmpty(photoId)) {
                    AndroidUtil.getContext().getFileStreamPath(photoId).delete();
                }
                continue;
            }

            if (!TextUtils.isEmpty(id)) {
                quickDial.setId(id);
                QuickDialItem existingItem = QuickDialUtil.getStorage().getItem(id);
                if (existingItem != null) {
                    // an existing item with a higher priority is kept
                    if (existingItem.getItemPriority() > quickDial.getItemPriority()) {
                        if (!TextUtils.isEmpty(photoId)) {
                            AndroidUtil.getContext().getFileStreamPath(photoId).delete();
                        }
                        continue;
                    }
                }
            }

            // These merges use the overload without attributes, unlike Setup.applyTo.
            quickDial.mergeValue(QuickDialContract.URI, phoneNumber);
            quickDial.mergeValue(QuickDialContract.DISPLAY_NAME, fullName);
            if (!TextUtils.isEmpty(photoId)) {
                quickDial.mergeValue(QuickDialContract.PORTRAIT, photoId);
            }

            String associatedAccountId = getLegacyXmlString(legacyQuickDial, "bl_account");
            if (!TextUtils.isEmpty(associatedAccountId)) {
                // Written under the literal key "associatedAccount", which is not a
                // QuickDialContract constant.
                quickDial.mergeValue("associatedAccount", associatedAccountId);
            }

            QuickDialUtil.getStorage().mergeItem(quickDial);
        }
        // If an exception is thrown before this point, step two's marker stays empty, so the
        // migration runs again on the next call.
        QuickDialUtil.getStorage().save();
        Instance.Registration.updateAll();
    }

    private static String getLegacyPhotoFileName(final String id) {
        return LEGACY_PHOTO_PREFIX + id;
    }

    private static File getLegacyStorageFile(Context context) {
        return new File(context.getFilesDir().getAbsolutePath(), LEGACY_XML_FILE);
    }

    private static String getLegacyXmlString(Xml xml, String name) {
        String value = xml.getChildValue(name); // <xml><name>value</name></xml>
        if (value == null) {
            value = xml.getAttribute(name); // <xml name="value"/>
        }
        return value;
    }

    private static int compareIntValue(Xml xml1, Xml xml2, String key) {
        String s1 = getLegacyXmlString(xml1, key);
        String s2 = getLegacyXmlString(xml2, key);

        // A missing page, row or column counts as 1000, so such entries sort after any entry with
        // a smaller explicit value (page "2" against a missing page compares 2 with 1000). Text
        // that is not a number throws NumberFormatException, which ends up in migrate's catch.
        int i1 = Integer.parseInt(s1 == null ? "1000" : s1);
        int i2 = Integer.parseInt(s2 == null ? "1000" : s2);

        return Integer.compare(i1, i2);
    }

    private static Xml[] sortLegacyQuickDials(Xml[] quickDials) {
        // The array is sorted in place and the same array is returned: by page first, then row,
        // then column.
        Arrays.sort(quickDials,
                (Xml xml1, Xml xml2) -> {
                    int compare;
                    compare = compareIntValue(xml1, xml2, "page");
                    if (compare != 0) return compare;
                    compare = compareIntValue(xml1, xml2, "row");
                    if (compare != 0) return compare;
                    return compareIntValue(xml1, xml2, "col");
                });
        return quickDials;
    }

}
