/*
 * Opens a privacy policy link after saving the form, taking the address from preferences, from a
 * freshly downloaded theme provisioning document, or from the inherited default. When the theme
 * and provisioning cloud IDs match, the stored preference URL is used; otherwise getUrl downloads
 * the provisioning XML on a worker thread, waits up to the fetch timeout, and downloadAndParse
 * reads its privacyPolicyUrl child. The mIsFetching flag makes trigger ignore taps while a fetch
 * is running. Any failure along the way yields null, which falls back to the default address.
 */
package cz.dorvezo.forms.action;

import android.content.Context;
import android.text.TextUtils;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.preferences.CloudphonePreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PolicyAction extends PolicyLinkAction {
    private static final Log LOG = createLog(PolicyAction.class);
    /**
     * Ten seconds, used for the socket connect timeout, the read timeout and the overall wait on
     * the download.
     */
    private static final int FETCH_TIMEOUT_MS = 10000;
    private boolean mIsFetching = false;

    public PolicyAction(Context context, Json.Dict params) {
        super(context, params);
    }

    @Override
    public void trigger(Widget widget) {
        if (!mController.save() || mIsFetching) return;

        String url = getUrl();
        // A null or empty address, whether from a failed fetch or an empty stored value, falls
        // back to getDefaultAddress.
        if (url == null || TextUtils.isEmpty(url)) {
            LOG.info("Using default address for privacy policy");
            url = getDefaultAddress();
        }

        openUrl(url);
    }

    private String getUrl() {
        if (CloudphonePreferences.instance().themeAndProvCloudIdsMatch()) {
            return CloudphonePreferences.instance().privacyPolicyUrl.get();
        }

        try {
            mIsFetching = true;
            String themeProvUrl = CloudphonePreferences.instance().getThemeProvisioningUrl();
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            // The download runs on its own thread, but future.get() blocks this caller until it
            // finishes or the time limit passes. shutdown() still lets the submitted task run.
            Future<String> future = executorService.submit(() -> downloadAndParse(themeProvUrl));
            executorService.shutdown();

            return future.get(FETCH_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            LOG.warning("Error while requesting theme provisioning: " + e.getMessage());
        } finally {
            // Cleared in finally so the flag resets after success, failure or timeout alike.
            mIsFetching = false;
        }

        return null;
    }

    private String downloadAndParse(String themeProvUrl) {
        String result = getXml(themeProvUrl);
        // Each step returns null when its piece is missing: no body, unparseable XML, or no
        // privacyPolicyUrl child.
        if (result == null) {
            return null;
        }

        Xml element = Xml.parse(result);
        if (element == null) {
            return null;
        }

        element = element.getChild("privacyPolicyUrl");
        if (element == null) {
            return null;
        }

        return element.getValue();
    }

    private String getXml(String themeProvUrl) {
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder();

        try {
            URL url = new URL(themeProvUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(FETCH_TIMEOUT_MS);
            urlConnection.setReadTimeout(FETCH_TIMEOUT_MS);
            int status = urlConnection.getResponseCode();

            // Any status other than 200 is turned into an IOException so it takes the same
            // log-and-return-null path as network errors.
            if (status == 200) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;

                while ((inputLine = reader.readLine()) != null) {
                    // Every line gets a newline appended, so a body with lines "a" and "b" comes
                    // back as "a", newline, "b", newline.
                    result.append(inputLine).append('\n');
                }
            } else {
                throw new IOException("Invalid response from server: " + status);
            }
        } catch (Exception e) {
            LOG.warning("Exception while requesting theme provisioning for Privacy policy: " + e.getMessage());
            return null;
        } finally {
            // The connection is released whether the read succeeded or failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result.toString();
    }
}
