/*
 * Controls HTML audio and video elements inside a WebView by formatting small JavaScript snippets
 * and running them with evaluateJavascript. Elements are addressed by tag name and by their
 * position among elements with that tag. An index therefore stays valid only while the page's
 * element list is unchanged. pauseActivePlayback first asks the page for the index of the first
 * playing element of each type, then pauses that element in the result callback, so both steps run
 * asynchronously.
 */
package cz.dorvezo.util;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class DOMPlayer {

    /**
     * The placeholders are the tag name, the index and the call. For example, ("audio", 2,
     * "pause()") runs document.getElementsByTagName('audio')[2].pause().
     */
    private final static String getPlayerScript = "javascript:(function(){ var player = document.getElementsByTagName('%s')[%d]; player.%s; })()";

    /**
     * Evaluates to the index of the first element of the given tag that is not paused, or -1 if
     * none is playing.
     */
    private final static String getActivePlayBackScript =
            "javascript:(function(){ " +
                    " var mediaList = document.getElementsByTagName('%s'); " +
                    " for (let i = 0; i < mediaList.length; i++) {\n" +
                    " if (!mediaList[i].paused)" +
                    "  return i;" +
                    "  }" +
                    "  return -1; })()";

    static public final String AUDIO = "audio";
    static public final String VIDEO = "video";

    @StringDef({AUDIO, VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {}

    @NonNull
    WebView mWebView;

    public DOMPlayer(@NonNull WebView webview) {
        mWebView = webview;
    }

    public void play(@MediaType String mediaType, int index) {

        // Locale.ENGLISH keeps the %d index in ASCII digits whatever the device locale. Play
        // results are ignored because the callback is null.
        mWebView.evaluateJavascript(
                String.format(Locale.ENGLISH, getPlayerScript, mediaType, index, "play()"),
                null);
    }

    public void pause(@MediaType String mediaType, int index) {

        mWebView.evaluateJavascript(
                String.format(Locale.ENGLISH, getPlayerScript, mediaType, index, "pause()"),
                null);
    }

    public void getActivePaybackIndex(@MediaType String mediaType, ValueCallback<String> callback) {
        // The script's value reaches the callback as a string, such as "1" or "-1".
        mWebView.evaluateJavascript(
                String.format(Locale.ENGLISH, getActivePlayBackScript, mediaType),
                callback);
    }

    public void pauseActivePlayback() {

        // Empty results are skipped, and -1 means no audio is playing, so pause is sent only for a
        // real index.
        getActivePaybackIndex(AUDIO, (index) -> {
            if (!TextUtils.isEmpty(index)) {
                int activeIndex = Integer.parseInt(index);
                if (activeIndex > -1) pause(AUDIO, activeIndex);
            }
        });

        // Video is checked on its own, so one playing audio element and one playing video element
        // can both be paused.
        getActivePaybackIndex(VIDEO, (index) -> {
            if (!TextUtils.isEmpty(index)) {
                int activeIndex = Integer.parseInt(index);
                if (activeIndex > -1) pause(VIDEO, activeIndex);
            }
        });

    }
}
