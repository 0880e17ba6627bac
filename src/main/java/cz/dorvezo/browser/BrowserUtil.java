/*
 * Reads an HTML page from the app's assets and fills a placeholder in it with a message.
 * getLocalHTML tries each suffix under "html/" in order, reads the first asset that opens, and
 * returns an empty Optional when none opens, the content is empty, or reading fails.
 * replaceCustomErrorMessageInHTML then replaces every occurrence of a marker with text from a
 * supplier.
 */
package cz.dorvezo.browser;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cz.dorvezo.ali.AppGlobals;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

public final class BrowserUtil {

    private static final Log LOG = WebViewLogProvider.createLog(BrowserUtil.class);

    private BrowserUtil() {
        // Utility class
    }

    /**
     * The supplier is called only when the marker is present, and the html comes back unchanged if
     * it returns null. Example: "<p>%@</p>" with marker "%@" and message "Error" gives
     * "<p>Error</p>".
     */
    @androidx.annotation.NonNull
    public static String replaceCustomErrorMessageInHTML(
            @androidx.annotation.NonNull String html,
            @androidx.annotation.NonNull String customMessage,
            @androidx.annotation.NonNull Supplier<String> messageProducer) {
        Objects.requireNonNull(html);
        Objects.requireNonNull(customMessage);
        Objects.requireNonNull(messageProducer);
        if (html.contains(customMessage)) {
            @androidx.annotation.Nullable String replacement = messageProducer.get();
            if (replacement != null) {
                return html.replace(customMessage, replacement);
            }
        }
        return html;
    }

    /**
     * Tries to read the page "html/{htmlFilename}{suffix}" from assets
     *
     * @param pathOnReadableStorage  used only for logging.
     * @param htmlFilename           Filename (excluding suffix)
     */
    public static Optional<String> getLocalHTML(@androidx.annotation.Nullable File pathOnReadableStorage,
                                                @androidx.annotation.NonNull String htmlFilename,
                                                @androidx.annotation.NonNull String[] suffix) {
        Objects.requireNonNull(htmlFilename);
        Context context = AppGlobals.getInitialApplication();

        // Open the first asset found among the given suffixes
        InputStream currentStream;

        try {
            AssetManager assets = context.getResources().getAssets();
            currentStream = null;
            // Suffixes are tried in array order, so {".htm", ".html"} prefers name.htm. A failed
            // open only moves on to the next suffix.
            for (String currentSuffix : suffix) {
                try {
                    currentStream = assets.open("html/" + htmlFilename + currentSuffix);
                } catch (IOException e) {
                    continue;
                }
                break;
            }
            // Still null when the suffix array is empty or no asset opened.
            if (currentStream == null) {
                return Optional.empty();
            }

            String data = StringUtil.readInputStreamToString(currentStream);
            if (TextUtils.isEmpty(data)) {
                return Optional.empty();
            }
            return Optional.of(data);
        } catch (IOException e) {
            String loggedPath = pathOnReadableStorage != null ?
                    pathOnReadableStorage.getAbsolutePath() : "null";
            LOG.warning("Failed to load page: %s: %s", loggedPath, e);
            return Optional.empty();
        }
    }
}
