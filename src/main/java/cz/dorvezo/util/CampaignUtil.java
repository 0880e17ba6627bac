package cz.dorvezo.util;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;

/**
 * Helper class for fetching campaign tracking URLs.
 */
public class CampaignUtil {
    private static final Log LOG = new Log(CampaignUtil.class);

    private static final String CAMPAIGN_RECEIVER_PREFERENCES = "CAMPAIGN_RECEIVER_PREFERENCES";
    private static final String CAMPAIGN_URL = "campaign_url";

    @Nullable
    private static InstallReferrerClient sReferrerClient = null;

    /**
     * Kept in memory after the first successful load, so prefs are read at most until a URL is
     * found.
     */
    private static String sCampaignTrackingUrl = null;

    /**
     * Whether we should still try to fetch the campaign tracking URL.
     *
     * The URL might not be available yet when the app is starting for the first time.
     *
     * So instead the code will try to fetch the URL. However, if it fails, it will continue trying
     * to fetch it every time you call {@link #getCampaignTrackingUrl} until it succeeds.
     *
     * The default value should always be {@code true}. The only way it should be set to {@code
     * false} is:
     * <ul>
     * <li>successful if we fetch the URL</li>
     * <li>permanent error that will prevent us from ever fetching the URL</li>
     * <li>a retry after the referrer service got disconnected</li>
     * </ul>
     */
    private static boolean shouldFetchUrl = true;

    /**
     * Gets the campaign tracking URL.
     * Returns {@code null} until the referrer info has been fetched.
     */
    @JNI
    public static String getCampaignTrackingUrl() {

        // Do not fetch the URL, if we have it cached in memory already.
        if (sCampaignTrackingUrl != null) return sCampaignTrackingUrl;

        // Try to load the URL from shared prefs
        sCampaignTrackingUrl = loadCampaignTackingUrl();
        // A persisted URL skips the referrer service entirely on later launches.
        if (sCampaignTrackingUrl != null) return sCampaignTrackingUrl;

        // We need to wait for response, report null for now.
        startReferrerClient();
        // Callers must handle null and call again later, since the result arrives asynchronously
        // and is only persisted.
        return null;
    }

    public static void refreshCampaignTrackingUrl() {
        // Only the side effect of fetching the URL is needed here.
        //noinspection ResultOfMethodCallIgnored
        getCampaignTrackingUrl();
    }

    private static void saveCampaignTrackingUrl(String url) {
        // Empty referrers are not stored, so a later call will keep trying to fetch one.
        if (TextUtils.isEmpty(url)) return;

        AndroidUtil.getApplicationContext().getSharedPreferences(CAMPAIGN_RECEIVER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(CAMPAIGN_URL, url)
                .apply();
    }

    private static String loadCampaignTackingUrl() {
        return AndroidUtil.getApplicationContext().getSharedPreferences(CAMPAIGN_RECEIVER_PREFERENCES, Context.MODE_PRIVATE)
                .getString(CAMPAIGN_URL, null);
    }

    private static class Listener implements InstallReferrerStateListener {

        @Override
        public void onInstallReferrerSetupFinished(@InstallReferrerClient.InstallReferrerResponse int responseCode) {
            switch (responseCode) {
                // In InstallReferrerResponse, 0 is OK. 1 to 3 are error responses treated as
                // permanent, so fetching stops.
                case 0:
                    handleOk();
                    break;

                case 1:
                case 2:
                case 3:
                    shouldFetchUrl = false;
                    LOG.debug("Reached error state when fetching referrer info, response code " + responseCode);
                    break;

                // The retry runs 5000 ms later, after the client below has been cleared, so
                // startReferrerClient can build a new one. Clearing the flag afterwards allows
                // only this one retry.
                case -1:
                    // Service disconnected, lets try again.
                    AndroidUtil.handler.postDelayed(
                            () -> {
                                startReferrerClient();

                                // Only retry when this happens first time
                                shouldFetchUrl = false;
                            },
                            5000
                    );
                    break;
            }

            // The client is released after every response, so it never stays connected and a later
            // call can start afresh.
            if (sReferrerClient != null && sReferrerClient.isReady()) sReferrerClient.endConnection();
            sReferrerClient = null;
        }

        private void handleOk() {
            try {
                if (sReferrerClient != null) {
                    ReferrerDetails installDetails = sReferrerClient.getInstallReferrer();
                    final String url = installDetails.getInstallReferrer();
                    if (url != null) saveCampaignTrackingUrl(url);
                    // Set even when the referrer is null, so an install without one is not queried
                    // again.
                    shouldFetchUrl = false;
                } else LOG.debug("Error Fetching referrer info.  ReferrerClient is null");
            } catch (RemoteException e) {
                LOG.debug("Exception while getting install referrer:\n" + e);
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            // Nothing to do here. Next time getCampaignTrackingUrl is called,
            // the referrer info is requested again if still needed.
        }
    }

    private static void startReferrerClient() {

        // A non-null client means a connection is in progress, so concurrent calls do not open a
        // second one.
        if (sReferrerClient != null) {
            LOG.debug("Already fetching referrer info, returning.");
            return;
        }

        if (!shouldFetchUrl) {
            LOG.debug("We already attempted to fetch referrer info, returning.");
            return;
        }

        sReferrerClient = InstallReferrerClient.newBuilder(AndroidUtil.getApplicationContext()).build();
        sReferrerClient.startConnection(new Listener());
    }
}
