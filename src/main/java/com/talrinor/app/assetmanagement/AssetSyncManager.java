/*
 * Downloads the asset list from the server page by page and stores it offline. startDownload
 * requests a page whose offset is the number of assets already stored. handleResponse hands the
 * page to AssetStore on a background thread, which saves the new row count to the session.
 * onPageDone then resumes on the UI thread, where continueDownload asks for the next page while
 * assets_total_count exceeds assets_total_downloaded and downloading is set. One shared instance
 * is reused across activities through attach, and dialog 3000 shows progress until the loop ends.
 */
package com.talrinor.app.assetmanagement;

import android.util.Log;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import app.session.SessionStore;
import app.support.CrashReporter;
import app.support.DiagnosticChecks;

import org.json.JSONArray;
import org.json.JSONException;

public class AssetSyncManager {

    /**
     * Shared instance set by attach; getInstance returns null until then.
     */
    private static AssetSyncManager instance;
    private SessionStore prefs;
    private CommonActivity activity;
    private boolean downloading;
    private Thread worker;

    public AssetSyncManager(SessionStore prefs, CommonActivity activity) {
        this.prefs = prefs;
        this.activity = activity;
    }

    /**
     * downloaded is the offset as text, and each page asks for up to 1000 assets. Example: with
     * 2500 to fetch, the offsets run 0, 1000, 2000; then the count reaches 2500 and the loop
     * finishes.
     */
    private void downloadPage(final String downloaded) {
        final CapiRequest request;

        request = new CapiRequest(activity);
        request.setEndpoint("assets/getassetpayload");
        request.addStringPart("offset", downloaded);
        request.addStringPart("limit", "1000");

        if (!activity.isFinishing()) activity.showDialog(3000);

        request.setHandler(new CapiHandler(activity, false) {

            @Override
            public void onSystemError(ApiMessage err) {
                // When offline, an alert replaces the default error. Either way the dialog closes
                // and downloading is cleared.
                if (!DiagnosticChecks.isOnline(getContext())) {
                    activity.showAlert(activity.getString(R.string.error_http_connection),
                            activity.getString(R.string.practical_assessments_offline_body));
                } else {
                    super.onSystemError(err);
                }

                activity.removeDialog(3000);
                setDownloading(false);
            }

            @Override
            public void onDefaultSuccess(CapiResponse res) throws JSONException {
                super.onDefaultSuccess(res);
                handleResponse(res);
            }

        });

        request.send();
    }

    public static AssetSyncManager getInstance() {
        return instance;
    }

    private int getDownloadedCount() {
        // Defaults to 0 when unset, so a first download starts at offset 0.
        return Integer.parseInt(prefs.getSettingOr("assets_total_downloaded", "0"));
    }

    /**
     * A different activity, compared by hashCode, first stops any running download. The shared
     * instance then takes over the new prefs and activity.
     */
    public static AssetSyncManager attach(SessionStore prefs, CommonActivity activity) {
        if (getInstance() != null) {
            if (getInstance().activity.hashCode() != activity.hashCode()) {
                getInstance().stopDownload();
            }

            getInstance().prefs = prefs;
            getInstance().activity = activity;

            return getInstance();
        }

        instance = new AssetSyncManager(prefs, activity);
        return getInstance();
    }

    /**
     * False when either setting is missing, empty or not a number (reported), which ends the
     * download.
     */
    private boolean hasPendingAssets() {
        try {
            String total = prefs.getSetting("assets_total_count");
            String downloaded = prefs.getSetting("assets_total_downloaded");

            return (total != null && !total.isEmpty() &&
                    downloaded != null && !downloaded.isEmpty() &&
                    Integer.parseInt(total) > Integer.parseInt(downloaded));

        } catch (Exception err) {
            CrashReporter.reportException(err);
            return false;
        }
    }

    private void continueDownload() {
        // isDownloading is false after stopDownload or an error, so a page that finishes after a
        // stop ends the loop here instead of fetching more.
        if (hasPendingAssets() && isDownloading()) {
            downloadPage(String.valueOf(getDownloadedCount()));
        } else {
            activity.onAssetDownloadFinished();
            setDownloading(false);
            activity.removeDialog(3000);
        }
    }

    private void finishDownload() {
        activity.onAssetDownloadFinished();
        setDownloading(false);
        activity.removeDialog(3000);
    }

    /**
     * completed is not checked; the next step relies on the stored counts alone. Nothing is posted
     * if the activity is finishing.
     */
    private void onPageDone(boolean completed) {
        // Post completion back to the UI thread when the store worker finishes.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> continueDownload());
        }
    }

    private void handleResponse(CapiResponse res) {
        JSONArray result;

        try {
            result = res.getData();

            // An empty or missing page ends the download even if the counts still differ.
            if (result == null || result.length() <= 0) {
                activity.runOnUiThread(() -> finishDownload());
                return;
            }

            // Store the page data on a background thread, then continue downloading on the UI thread.
            worker = AssetStore.storeAssetsAsync(result, activity.getDatabase(), activity, prefs, this::onPageDone);

        } catch (Exception err) {
            CrashReporter.reportException(err);
            activity.removeDialog(3000);
            setDownloading(false);
        }
    }

    private void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public void startDownload() {
        setDownloading(true);
        downloadPage(String.valueOf(getDownloadedCount()));
    }

    /**
     * Interrupting the store worker makes finishStore skip its callback, so no further page is
     * requested. storeAll does not check the flag, so the page being stored is still saved.
     */
    public void stopDownload() {
        Log.v("AssetManager", "Stopped");
        setDownloading(false);
        activity.removeDialog(3000);

        if (worker != null) {
            worker.interrupt();
        }
    }
}
