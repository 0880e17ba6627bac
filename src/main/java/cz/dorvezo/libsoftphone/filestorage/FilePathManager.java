/*
 * Builds the absolute and relative directory paths the app uses for uploads, downloads,
 * recordings, ringtones, logs, backups and shared media, on internal storage, app-specific
 * external storage or shared public storage. Path roots are read from the Android context and
 * Environment once, when the class loads, and a fixed table maps public Environment directory
 * names to ExternalDirectory entries that carry a media type. getStorageDirectory picks a base
 * entry from a numeric directory type and media type, then appends the folder from
 * getTargetFolder. The recording folder can follow a preference held in a static field that
 * onSettingsChanged refreshes. All joins go through constructPath or constructRelativePath, which
 * skip empty segments.
 */
package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class FilePathManager {
    private static final Log LOG = new Log(FilePathManager.class);

    private static final String APP_FOLDER_NAME = AndroidUtil.getApplicationName();
    private static final String MEDIA_FOLDER_NAME = "";
    private static final String PREVIEWS_FOLDER_NAME = "previews";
    private static final String RINGTONES_FOLDER_NAME = "ringtones";
    private static final String NOTIFICATIONS_FOLDER_NAME = "";
    private static final String UPLOADS_FOLDER_NAME = "uploads";
    private static final String APP_FILES_FOLDER_NAME = "app_files";
    private static final String DOWNLOADS_FOLDER_NAME = "downloads";
    private static final String QD_FOLDER_NAME = "";
    private static final String LOGS_FOLDER_NAME = "logs";
    private static final String BACKUP_FOLDER_NAME = "backup";
    private static final String DEFAULT_RECORDING_STORAGE_FOLDER_NAME = "recordings";
    /**
     * These roots are computed during class initialisation through AndroidUtil.getContext(), so a
     * context must be available before the class is first touched. They are not re-read later.
     */
    private static final String PRIVATE_STORAGE_PATH =
            AndroidUtil.getContext().getDir("data", Context.MODE_PRIVATE).getAbsolutePath();
    private static final String PRIVATE_STORAGE_TEMP_PATH =
            AndroidUtil.getContext().getDir("temp", Context.MODE_PRIVATE).getAbsolutePath();
    private static final String INTERNAL_APP_ROOT_PATH = getDataDirPath(AndroidUtil.getContext())
            .getAbsolutePath();
    private static final String INTERNAL_STORAGE_PATH =
            AndroidUtil.getContext().getFilesDir().getAbsolutePath();
    private static final String INTERNAL_STORAGE_CACHE_PATH =
            AndroidUtil.getContext().getCacheDir().getAbsolutePath();
    private static final String EXTERNAL_STORAGE_BASE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String INTERNAL_EXPANDABLE_RECORDING_PATH = "%recording(internal)%";
    private static final String EXTERNAL_EXPANDABLE_RECORDING_PATH = "%recording(external)%";

    /**
     * Matches one reserved character per position: double quote, asterisk, slash, colon, angle
     * brackets, question mark, backslash or pipe.
     */
    private static final Pattern FILE_SYSTEM_RESERVED_CHARACTERS =
            Pattern.compile("[\"*/:<>?\\\\|]");

    /**
     * Keyed by the Environment directory name. The static block fills it with ten entries, and it
     * is read by every getBaseExternalDirectory overload and by getExternalRecordingsDirectory.
     */
    private static Map<String, ExternalDirectory> mExternalDirs = new HashMap<>();

    static {
        mExternalDirs.put(Environment.DIRECTORY_DCIM, new ExternalDirectory(MediaType.IMAGE,
                Environment.DIRECTORY_DCIM));
        mExternalDirs.put(Environment.DIRECTORY_PICTURES,
                new ExternalDirectory(MediaType.IMAGE, Environment.DIRECTORY_PICTURES));
        mExternalDirs.put(Environment.DIRECTORY_MOVIES,
                new ExternalDirectory(MediaType.VIDEO, Environment.DIRECTORY_MOVIES));
        mExternalDirs.put(Environment.DIRECTORY_MUSIC,
                new ExternalDirectory(MediaType.AUDIO, Environment.DIRECTORY_MUSIC));
        mExternalDirs.put(Environment.DIRECTORY_ALARMS,
                new ExternalDirectory(MediaType.AUDIO, Environment.DIRECTORY_ALARMS));
        mExternalDirs.put(Environment.DIRECTORY_NOTIFICATIONS,
                new ExternalDirectory(MediaType.AUDIO, Environment.DIRECTORY_NOTIFICATIONS));
        mExternalDirs.put(Environment.DIRECTORY_PODCASTS,
                new ExternalDirectory(MediaType.AUDIO, Environment.DIRECTORY_PODCASTS));
        mExternalDirs.put(Environment.DIRECTORY_RINGTONES,
                new ExternalDirectory(MediaType.AUDIO, Environment.DIRECTORY_RINGTONES));
        mExternalDirs.put(Environment.DIRECTORY_DOCUMENTS,
                new ExternalDirectory(MediaType.APPLICATION, Environment.DIRECTORY_DOCUMENTS));
        mExternalDirs.put(Environment.DIRECTORY_DOWNLOADS,
                new ExternalDirectory(MediaType.APPLICATION, Environment.DIRECTORY_DOWNLOADS));
    }

    /**
     * Static, so every instance shares the last value loaded. It stays null, or keeps its previous
     * value, while Instance.preferences is null.
     */
    private static String recordingStoragePreference;

    FilePathManager() {
        onSettingsChanged();
    }

    /**
     * Call this after the recording storage preference changes; otherwise getTargetFolder and
     * getExternalRecordingsDirectory keep using the old value.
     */
    void onSettingsChanged() {
        if (Instance.preferences != null) {
            recordingStoragePreference = Instance.preferences.recordingStorage.get();
        }
    }

    String getAppRootDirectory() {
        return INTERNAL_APP_ROOT_PATH;
    }

    String getBaseDirectory() {
        return INTERNAL_STORAGE_PATH;
    }

    String getAppFilesDirectory() {
        return constructPath(getBaseDirectory(), APP_FILES_FOLDER_NAME);
    }

    String getUploadsDirectory() {
        return constructPath(getAppFilesDirectory(), UPLOADS_FOLDER_NAME);
    }

    String getDownloadsDirectory() {
        return constructPath(getAppFilesDirectory(), DOWNLOADS_FOLDER_NAME);
    }
    /**
     * Get the cache directory.
     * WARNING: The system may delete files from the cache directory when it's low on storage!
     */
    String getCacheDirectory() {
        return INTERNAL_STORAGE_CACHE_PATH;
    }
    /**
     * Get the private data directory
     * WARNING: this directory can be only accessed by the application itself
     */
    String getPrivateDataDirectory() {
        return PRIVATE_STORAGE_PATH;
    }
    /**
     * Get the private temp directory
     * WARNING: this directory can be only accessed by the application itself
     */
    String getPrivateTempDirectory() {
        return PRIVATE_STORAGE_TEMP_PATH;
    }
    /**
     * Get the directory where files are or should be shared with other applicaitons.
     */
    String getSharedDirectory(String publicDirectory) {
        // Joins the public directory with the application folder name, for example the Pictures
        // public directory plus AppName.
        return constructPath(Environment.getExternalStoragePublicDirectory(
                publicDirectory).getAbsolutePath(), APP_FOLDER_NAME);
    }
    /**
     * Get the directory where the recordings should be saved.
     */
    String getRecordingDirectory(boolean isStoreExternal) {
        // Directory type 1 selects recordings; storage type 0 is shared storage and 2 is internal.
        try {
            // directory type 1 = recordings; storage type 0 = shared root, 2 = internal
            return getStorageDirectory(1, MediaType.AUDIO, isStoreExternal
                    ? 0 : 2);
        } catch (IllegalArgumentException e) {
            LOG.warning("Was set unsupported file path for recordings, providing default one");
            // Builds the public Music directory plus AppName/recordings, or the recordings folder
            // under the internal files directory.
            if (isStoreExternal) {
                return constructPath(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MUSIC).getPath(), APP_FOLDER_NAME, DEFAULT_RECORDING_STORAGE_FOLDER_NAME);
            } else {
                return constructPath(INTERNAL_STORAGE_PATH, DEFAULT_RECORDING_STORAGE_FOLDER_NAME);
            }
        }
    }

    /**
     * Provides a directory which based on chosen parameters redirects to a certain specific directory where
     * the files of certain types should be stored, for example
     *      application_directory/downloads
     *      or
     *      public_directory/Music/AppName
     *
     * Note: The application folder name is added only for the shared root storage.
     * Note: The folder is provided without / in the end.
     *
     * @param directoryType Constant for directory type (1 recordings, 2 ringtones, 3 notifications,
     *                      4 downloads, 5 backup, 7 logs)
     * @param mediaType Type of saving file, see {@link MediaType}
     * @param storageType Storage type: 0 shared root, 1 application external, 2 internal
     */
    String getStorageDirectory(int directoryType, MediaType mediaType, int storageType) throws IllegalStateException{
        // The base entry is resolved before the storage type is checked, so an unknown directory
        // type throws IllegalStateException even when internal storage is asked for.
        ExternalDirectory baseExternalDir = getBaseExternalDirectory(directoryType, mediaType);
        switch (storageType) {
            case 2:
                return constructPath(INTERNAL_STORAGE_PATH, getTargetFolder(directoryType, storageType));
            case 1:
                // Below Android Q, ringtones and notifications on app external storage go under
                // Android/media/<application id>/<public dir name>/<target folder> on the external
                // storage root.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (directoryType == 3 || directoryType == 2)){
                    return constructPath(EXTERNAL_STORAGE_BASE_PATH, "Android", "media", AndroidUtil.getApplicationId(), baseExternalDir.getName(), getTargetFolder(directoryType, storageType));
                }
                // getAppExternalPath asks the context each time and yields null when app-specific
                // external storage cannot be obtained.
                if (baseExternalDir.getAppExternalPath() == null) {
                    throw new IllegalStateException("App external storage not available.");
                }
                return constructPath(baseExternalDir.getAppExternalPath(), getTargetFolder(directoryType, storageType));
            case 0:
                return constructPath(baseExternalDir.getExternalPath(), getTargetFolder(directoryType, storageType));
        }
        // Reached for any storage type other than 0, 1 or 2.
        throw new IllegalStateException("Wrong storage type provided.");

    }

    ExternalDirectory getBaseExternalDirectory(int directoryType, String filePath) {
        return getBaseExternalDirectory(directoryType, FileUtil.getMediaType(filePath));
    }

    /**
     * Maps directory type to a base entry. Types 5 and 7 share Documents, type 1 defers to the
     * recording preference, and type 0 picks by media type, with anything not image, video or
     * audio going to Documents. Other values throw IllegalStateException.
     */
    ExternalDirectory getBaseExternalDirectory(int directoryType, MediaType mediaType) {
        switch (directoryType) {
            case 2:
                return mExternalDirs.get(Environment.DIRECTORY_RINGTONES);
            case 3:
                return mExternalDirs.get(Environment.DIRECTORY_NOTIFICATIONS);
            case 4:
                return mExternalDirs.get(Environment.DIRECTORY_DOWNLOADS);
            case 5:
            case 7:
                return mExternalDirs.get(Environment.DIRECTORY_DOCUMENTS);
            case 6:
                return mExternalDirs.get(Environment.DIRECTORY_PICTURES);
            case 1:
                return getExternalRecordingsDirectory();
            case 0:
                // Directory chosen by the media type of the file
                if (mediaType == MediaType.IMAGE) {
                    return mExternalDirs.get(Environment.DIRECTORY_PICTURES);
                }
                if (mediaType == MediaType.VIDEO) {
                    return mExternalDirs.get(Environment.DIRECTORY_MOVIES);
                }
                if (mediaType == MediaType.AUDIO) {
                    return mExternalDirs.get(Environment.DIRECTORY_MUSIC);
                }
                return mExternalDirs.get(Environment.DIRECTORY_DOCUMENTS);
        }
        throw new IllegalStateException("Failed to get base external directory.");
    }

    /**
     * Finds the entry whose public path, or whose app-specific external path, is a substring of
     * the file path. A HashMap has no defined iteration order, so when several entries match, the
     * one returned is not fixed. Returns null when none match.
     */
    ExternalDirectory getBaseExternalDirectory(File file) {
        for (ExternalDirectory externalDir : mExternalDirs.values()) {
            if (file.getPath().contains(externalDir.getExternalPath()) ||
                    (externalDir.getAppExternalPath() != null && file.getPath().contains(externalDir.getAppExternalPath()))) {
                return externalDir;
            }
        }
        return null;
    }

    ExternalDirectory getExternalRecordingsDirectory() {
        // A missing preference, or one holding either expandable placeholder, falls back to Music.
        if (recordingStoragePreference == null ||
                recordingStoragePreference.contains(INTERNAL_EXPANDABLE_RECORDING_PATH) ||
                recordingStoragePreference.contains(EXTERNAL_EXPANDABLE_RECORDING_PATH)) {
            return mExternalDirs.get(Environment.DIRECTORY_MUSIC);
        }
        // Otherwise the first audio entry whose name occurs in the preference string is used:
        // Music, Alarms, Notifications, Podcasts or Ringtones.
        for (ExternalDirectory externalDir : mExternalDirs.values()) {
            if (externalDir.getMediaType() == MediaType.AUDIO && recordingStoragePreference.contains(externalDir.getName())){
                    return externalDir;
            }
        }
        return mExternalDirs.get(Environment.DIRECTORY_MUSIC);
    }

    String getExpandableRecordingPath(boolean isStoreExternal) {
        if (isStoreExternal) {
            return EXTERNAL_EXPANDABLE_RECORDING_PATH;
        }
        return INTERNAL_EXPANDABLE_RECORDING_PATH;
    }

    /**
     * Directory types without a case keep an empty folder name, which constructPath later drops.
     */
    String getTargetFolder(int directoryType, int storageType) {
        String targetFolder = "";
        switch (directoryType) {
            case 4:
                targetFolder = DOWNLOADS_FOLDER_NAME;
                break;
            case 1:
                String customPath = recordingStoragePreference;
                // Only for shared storage: a concrete custom path is turned into a folder relative
                // to its public base directory. It is returned as is, without the application
                // folder prefix that the other branches get.
                if (storageType == 0 && customPath != null &&
                        !customPath.contains(INTERNAL_EXPANDABLE_RECORDING_PATH) &&
                        !customPath.contains(EXTERNAL_EXPANDABLE_RECORDING_PATH)){
                    try {
                        return getExternalTargetFolder(new File(customPath));
                    } catch (IllegalArgumentException e) {
                        // Logs the failure and falls through to the default recordings folder
                        // name.
                        LOG.error("Can't retrieve recordings custom external target folder (using default one) due to : " + e.getMessage());
                    }
                }
                targetFolder = DEFAULT_RECORDING_STORAGE_FOLDER_NAME;
                break;
            case 7:
                targetFolder = LOGS_FOLDER_NAME;
                break;
            case 2:
                targetFolder = RINGTONES_FOLDER_NAME;
                break;
            case 5:
                targetFolder = BACKUP_FOLDER_NAME;
                break;
        }
        // Shared storage gets the application folder in front, so recordings become
        // AppName/recordings.
        if (storageType == 0) {
            targetFolder = constructPath(APP_FOLDER_NAME, targetFolder);
        }
        return targetFolder;
    }

    /**
     * Strips the matched base directory from the path and returns what remains, without leading or
     * trailing separators. Example: <ext>/Music/AppName/rec/a.wav becomes /AppName/rec/a.wav after
     * the Music base is removed. Because it is not a directory and has an extension, the name is
     * then removed, giving /AppName/rec/, which is trimmed to AppName/rec.
     */
    String getExternalTargetFolder(File filePath) throws IllegalArgumentException {
        // A path outside the external storage root is rejected before any lookup.
        if (!filePath.getPath().contains(EXTERNAL_STORAGE_BASE_PATH)) {
            throw new IllegalArgumentException("is not external file");
        }
        ExternalDirectory baseExternalDirectory = getBaseExternalDirectory(filePath);
        if (baseExternalDirectory == null) {
            throw new IllegalArgumentException("file path contains not accessible base directory");
        }
        String retFolder = filePath.getAbsolutePath();
        String appExternalPath = baseExternalDirectory.getAppExternalPath();
        // The app-specific path is tried first because it is longer and also lies under the
        // external root. Stripping only the public path could leave its remaining segments behind.
        if (appExternalPath != null && retFolder.contains(appExternalPath)) {
            retFolder = retFolder.replace(appExternalPath, "");
        } else {
            retFolder = retFolder.replace(baseExternalDirectory.getExternalPath(), "");
        }
        // isDirectory is false for paths that do not exist, so a missing folder whose name has no
        // extension is kept as a folder.
        if (!filePath.isDirectory()){
            if (!TextUtils.isEmpty(FileUtil.getFileExtension(filePath.getName()))){
                // replace removes every occurrence of the file name, including any directory
                // segment that contains the same text.
                retFolder = retFolder.replace(filePath.getName(), "");
            }
        }
        StringBuilder builder = new StringBuilder(retFolder);
        if (builder.toString().startsWith(File.separator)) {
            builder.deleteCharAt(0);
        }
        if (builder.toString().endsWith(File.separator)) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Below Android Q, the absolute path is returned. From Q on, the result is a MediaStore-style
     * relative path such as Music/AppName/rec/ with a trailing separator, or null when the base
     * directory cannot be found or the folder cannot be derived.
     */
    String getMediaStoreRelativePath(File filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return filePath.getAbsolutePath();
        }
        ExternalDirectory baseExternalDirectory = getBaseExternalDirectory(filePath);
        if (baseExternalDirectory == null) {
            return null;
        }
        try {
            String targetFolder = getExternalTargetFolder(filePath);
            return constructRelativePath(baseExternalDirectory.getName(), targetFolder);
        } catch (IllegalArgumentException e) {
            LOG.error("Can't retrieve relative path of shared storage for file " + filePath.getName() +
                    "due to : " + e.getMessage());
            return null;
        }
    }

    /**
     * Below Android Q, this returns the full path of public base, target folder and the given file
     * path. From Q on, it returns base name plus target folder with a trailing separator; the file
     * path then only picks the media type.
     */
    String getMediaStoreRelativePath(String filePath, int directoryType) {
        ExternalDirectory baseExternalDir = getBaseExternalDirectory(directoryType, filePath);
        String targetFolder = getTargetFolder(directoryType, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return constructPath(baseExternalDir.getExternalPath(), targetFolder, filePath);
        }
        return constructRelativePath(baseExternalDir.getName(), targetFolder);
    }

    /**
     * Joins the non-empty pieces with the platform separator and drops one trailing separator. For
     * example, ("a", "b", "") first gives "a/b/" and ends as "a/b".
     */
    public static String constructPath(String... pieces) {
        StringBuilder sb = new StringBuilder();
        appendPathSegments(sb, pieces);
        if (sb.toString().endsWith(File.separator)) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Same joining as constructPath, but it guarantees exactly one added trailing separator. For
     * example, ("Music", "AppName/rec") gives "Music/AppName/rec/".
     */
    static String constructRelativePath(String... pieces) {
        StringBuilder sb = new StringBuilder();
        appendPathSegments(sb, pieces);
        if (!sb.toString().endsWith(File.separator)) {
            sb.append(File.separator);
        }
        return sb.toString();
    }

    /**
     * Each reserved character becomes an underscore, so "a:b?.txt" becomes "a_b_.txt".
     */
    static String normalizeFileName(String fileName) {
        return fileName.replaceAll(FILE_SYSTEM_RESERVED_CHARACTERS.pattern(), "_");
    }

    private static File getDataDirPath(Context context) {
        return context.getDataDir();
    }

    /**
     * A separator follows each non-empty piece except the last index. When the last piece is
     * empty, the separator after the previous piece stays, which is why both callers adjust the
     * trailing separator afterwards.
     */
    private static void appendPathSegments(StringBuilder sb, String... pieces) {
        for (int i=0; i<pieces.length;i++) {
            if (!TextUtils.isEmpty(pieces[i])) {
                sb.append(pieces[i]);
                if (i < pieces.length - 1) {
                    sb.append(File.separator);
                }
            }
        }
    }

    /**
     * Pairs a public Environment directory name with its media type. The public path is fixed at
     * construction, while the app-specific path is looked up on every call.
     */
    public static class ExternalDirectory{
        private final MediaType mMediaType;
        private final String mName;
        private final String mExternalPath;

        public ExternalDirectory(MediaType mediaType, String name) {
            mMediaType = mediaType;
            mName = name;
            mExternalPath = Environment.getExternalStoragePublicDirectory(name).getPath();
        }

        public MediaType getMediaType(){
            return mMediaType;
        }
        public String getName() {
            return mName;
        }
        public String getExternalPath() {
            return mExternalPath;
        }
        public String getAppExternalPath() {
            // getExternalFilesDir returns null when shared storage is unavailable, and callers
            // check for that null.
            File appExternalPath = AndroidUtil.getContext().getExternalFilesDir(mName);
            if (appExternalPath != null) {
                return appExternalPath.getPath();
            }
            return null;
        }
    }
}
