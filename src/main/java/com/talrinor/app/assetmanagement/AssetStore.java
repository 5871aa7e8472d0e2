/*
 * Keeps downloaded assets offline. Each asset's JSON goes to a private app file named "Asset_"
 * plus its id, and an AssetModel row holds its fields plus that file name in value. The save,
 * update and delete paths keep row and file in step, while the finders read the row, then its
 * file, back into a JSONObject. The async helpers run work on new threads. The page path records
 * the local row count in the session setting assets_total_downloaded before calling back. Each
 * instance also holds one CapiResponse, built by a status query and trimmed by removeAsset, and
 * one search thread that each new search interrupts.
 */
package com.talrinor.app.assetmanagement;

import android.content.Context;
import android.util.Log;

import api.CapiResponse;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.models.AssetModel;
import app.session.SessionStore;
import app.support.CrashReporter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetStore {

    /**
     * Last list built by queryByStatus or loadByStatus. removeAsset edits it in place, and
     * hasResponse tells whether one exists yet.
     */
    private CapiResponse response;
    /**
     * Thread of the latest search. startWorker interrupts it when a newer search begins, so the
     * stale search drops its result.
     */
    private Thread worker;

    /**
     * storeAll calls finishStore only after every item has been stored without an exception, so a
     * failing page never reaches the callback.
     */
    private static void storeArrayThenNotify(JSONArray result, ActiveRecordBase db, Context ctx, SessionStore session, CompletionCallback callback) {
        // Store a page of assets and notify the completion callback when done (runs on a background thread).
        storeAll(result, db, ctx, completed -> finishStore(db, session, callback, completed));
    }

    /**
     * Creates a row from the JSON fields and writes the whole JSON to its file. The row is saved
     * under the asset's id, so the file name and the row key match. A database error is printed
     * and swallowed, so callers move on to the next asset.
     */
    public static void saveAsset(JSONObject json, ActiveRecordBase db, Context ctx) {
        try {
            AssetModel asset = db.newEntity(AssetModel.class);
            asset.setProperties(json);

            // The asset payload is stored as a file; the file name is saved into the database.
            String value = writeFile("Asset_" + asset.getId(), json.toString(), ctx);

            asset.setValue(value);
            asset.save(asset.getId());

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        }
    }

    public static Thread storeAssetsAsync(final JSONArray result, ActiveRecordBase db,
                                          Context ctx, SessionStore session, CompletionCallback callback) {
        // The thread is returned so a caller can interrupt it, which makes finishStore skip the
        // callback.
        Thread thread = new Thread(() -> storeArrayThenNotify(result, db, ctx, session, callback));
        thread.start();
        return thread;
    }

    public static void storeJsonAsync(String response, ActiveRecordBase db, Context ctx, SessionStore session) {
        // No thread is returned and no callback is given; the only visible result is the session
        // count written by notifyTotal.
        new Thread(() -> storeJsonAssets(response, db, ctx, session)).start();
    }

    /**
     * Mode 0 opens the file privately and replaces any earlier content. getBytes uses the platform
     * default charset. Errors are only printed, and the name is returned either way.
     */
    private static String writeFile(String filename, String content, Context ctx) {
        try {
            FileOutputStream out = ctx.openFileOutput(filename, 0);
            try {
                out.write(content.getBytes());
            } finally {
                out.close();
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

        return filename;
    }

    /**
     * Merges a status change into the stored file. The file is read and parsed, only its status
     * key is replaced from json, and it is written back before the row is updated by id. If the
     * file is missing, readFile returns an empty string, parsing it throws JSONException, and
     * neither file nor row changes.
     */
    public static void updateAssetStatus(JSONObject json, ActiveRecordBase db, Context ctx) {
        AssetModel asset;

        try {
            asset = db.newEntity(AssetModel.class);
            asset.setProperties(json);

            try {
                // Here we are editing the existing file and injecting the new status.
                JSONObject actualData = new JSONObject(readFile("Asset_" + asset.getId(), ctx));
                actualData.put("status", json.getString("status"));

                String value = writeFile("Asset_" + asset.getId(), actualData.toString(), ctx);

                asset.setValue(value);
                asset.update("id = ?", new String[]{asset.getId()});

            } catch (JSONException err) {
                err.printStackTrace();
            }

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        }
    }

    /**
     * Saves items in order on the calling thread. The callback only ever gets true, after the loop
     * ends. A non-object item or a failing get stops the loop and is printed, the callback is
     * never called, and the items before it stay stored.
     */
    public static void storeAll(JSONArray data, ActiveRecordBase db, Context ctx, CompletionCallback callback) {
        try {
            for (int i = 0; i < data.length(); i++) {
                saveAsset((JSONObject) data.get(i), db, ctx);
            }

            callback.onComplete(true);

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Loads every row, deletes it, then removes the file named by its value. A database error
     * stops the loop, leaving later rows and files in place.
     */
    public static void deleteAll(ActiveRecordBase db, Context ctx) {
        AssetModel asset;

        try {
            ArrayList<AssetModel> save = new ArrayList<>(db.find(AssetModel.class, null, null));

            for (int i = 0; i < save.size(); i++) {
                asset = save.get(i);
                asset.delete();

                deleteFile(asset.getValue(), ctx);
            }

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        }
    }

    /**
     * The file name is rebuilt from the id rather than read from the row. If the database delete
     * throws, the file is kept.
     */
    public static void deleteAsset(String id, ActiveRecordBase db, Context ctx) {
        String filename;

        try {
            filename = "Asset_" + id;

            db.delete(AssetModel.class, "id = ?", new String[]{id});
            deleteFile(filename, ctx);

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        }
    }

    public static void deleteFile(String filename, Context ctx) {
        ctx.deleteFile(filename);
    }

    /**
     * Returns the parsed file only when exactly one row has the barcode. Zero or duplicate
     * matches, or an unparsable file, give null.
     */
    public static JSONObject findByBarcode(ActiveRecordBase db, Context ctx, String q) {
        ArrayList<AssetModel> assets;
        String jsonStr;

        try {
            assets = new ArrayList<>(db.find(AssetModel.class, "barcode = ?", new String[]{q}));

            if (assets.size() == 1) {
                jsonStr = readFile(assets.get(0).getValue(), ctx);
                return new JSONObject(jsonStr);
            }

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup by id as findByBarcode, but a miss or a failure yields an empty JSONObject
     * instead of null.
     */
    public static JSONObject findById(ActiveRecordBase db, Context ctx, String q) {
        ArrayList<AssetModel> assets;
        String jsonStr;
        JSONObject result = new JSONObject();

        try {
            assets = new ArrayList<>(db.find(AssetModel.class, "id = ?", new String[]{q}));

            if (assets.size() == 1) {
                jsonStr = readFile(assets.get(0).getValue(), ctx);
                result = new JSONObject(jsonStr);
            }

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return result;
    }

    /**
     * Joins the lines without separators, so line breaks are dropped; the single-line JSON written
     * by writeFile comes back intact. Any error, such as a missing file, gives an empty string.
     */
    private static String readFile(String filename, Context ctx) {
        String output = "";
        String line;

        try {
            FileInputStream fis = ctx.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();

            try {
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            } finally {
                bufferedReader.close();
            }

            output = builder.toString();

        } catch (Exception err) {
            err.printStackTrace();
        }

        return output;
    }

    /**
     * Builds {"data": [...]} from row fields only, not from the file contents. An asset that
     * throws JSONException while being built is printed and left out, and the rest are kept.
     */
    public static JSONObject toJson(ArrayList<AssetModel> data) {
        JSONArray assets = new JSONArray();
        JSONObject result = new JSONObject();
        JSONObject asset;
        AssetModel model;

        for (int i = 0; i < data.size(); i++) {
            model = data.get(i);

            try {
                asset = new JSONObject();

                asset.put("id", model.getId());
                asset.put("status", model.getStatus());
                asset.put("name", model.getName());
                asset.put("serial_number", model.getSerialNumber());
                asset.put("barcode", model.getBarcode());
                asset.put("value", model.getValue());

                if (model.getLocation() != null) {
                    asset.put("location", new JSONObject(model.getLocation()));
                }

                assets.put(asset);

            } catch (JSONException err) {
                err.printStackTrace();
            }
        }

        try {
            result.put("data", assets);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 0 when the count query fails, which the download loop reads like an empty store.
     */
    public static int countAssets(ActiveRecordBase db) {
        try {
            return db.findCount(AssetModel.class, null, null);
        } catch (ActiveRecordException err) {
            err.printStackTrace();
        }

        return 0;
    }

    /**
     * Matches rows with the exact status whose name contains q anywhere (LIKE %q%); % or _ inside
     * q still act as wildcards. If a newer search interrupted this thread, the result is dropped
     * without calling back, and Thread.interrupted also clears the flag.
     */
    private static void searchAssets(ActiveRecordBase db, String status, String q, ResponseCallback callback) {
        List<AssetModel> models;
        JSONObject json;

        try {
            models = db.find(AssetModel.class, false, "status = ? AND name LIKE ? ",
                    new String[]{status, "%" + q + "%"}, null, null, null, null);

            if (Thread.interrupted()) return;

            if (callback != null) {
                json = toJson(new ArrayList<>(models));

                callback.onResponse(new CapiResponse((json instanceof JSONObject) ?
                        JSONObjectInstrumentation.toString(json) :
                        json.toString()));
            }

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * Caps the result at 100 rows and stores it as this.response before calling back, so
     * removeAsset can later edit the same list.
     */
    private void queryByStatus(ActiveRecordBase db, String status, ResponseCallback callback) {
        List<AssetModel> models;
        JSONObject json;

        try {
            models = db.find(AssetModel.class, false, "status = ?", new String[]{status}, null, null, null, "100");
            json = toJson(new ArrayList<>(models));

            this.setResponse(new CapiResponse((json instanceof JSONObject) ?
                    JSONObjectInstrumentation.toString(json) :
                    json.toString()));

            if (callback != null) callback.onResponse(this.response);

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    /**
     * Removes only the first entry whose id matches and writes the list back. It does nothing when
     * no response is held. An entry without an id throws JSONException to the caller.
     */
    public void removeAsset(String id) throws JSONException {
        JSONObject asset;
        JSONArray assets;

        if (this.hasResponse()) {
            assets = getResponse().getData();

            for (int i = 0; i < assets.length(); i++) {
                asset = assets.getJSONObject(i);

                if (asset.getString("id").equals(id)) {
                    assets.remove(i);
                    response.setData(assets);
                    return;
                }
            }
        }
    }

    /**
     * Records the row count only when storing finished; otherwise the last saved count stays.
     */
    private static void notifyTotal(ActiveRecordBase db, SessionStore session, boolean completed) {
        if (completed) {
            session.putSetting("assets_total_downloaded", Integer.toString(countAssets(db)));
        }
    }

    /**
     * A response that is not a JSON array is printed and reported, and nothing is stored.
     */
    private static void storeJsonAssets(String response, ActiveRecordBase db, Context ctx, SessionStore session) {
        JSONArray result;

        try {
            result = new JSONArray(response);
            storeAll(result, db, ctx, c -> notifyTotal(db, session, c));
        } catch (JSONException err) {
            err.printStackTrace();
            CrashReporter.reportException(err);
        }
    }

    /**
     * Goes through startWorker, so an earlier search that is still running is interrupted first.
     */
    public void searchAssetsAsync(final ActiveRecordBase db, final Context ctx, final String status, final String q, final ResponseCallback callback) {
        startWorker(() -> searchAssets(db, status, q, callback)).start();
    }

    public void queryByStatusAsync(final ActiveRecordBase db, final Context ctx, final String status, final ResponseCallback callback) {
        // Unlike searchAssetsAsync this starts a plain thread, so overlapping calls are not
        // cancelled and the last one to finish sets response.
        new Thread(() -> queryByStatus(db, status, callback)).start();
    }

    /**
     * Runs on the store thread after a page. The downloaded total is saved even on interrupt, so a
     * stopped download resumes from the true row count; only the callback is skipped.
     */
    private static void finishStore(ActiveRecordBase db, SessionStore session, CompletionCallback callback, boolean completed) {
        int total = countAssets(db);

        Log.v("TOTAL_ASSETS_DOWNLOADED", total + " " + session.getSetting("assets_total_count"));

        session.putSetting("assets_total_downloaded", Integer.toString(total));

        if (Thread.interrupted()) return;
        callback.onComplete(completed);
    }

    /**
     * Returns the new thread unstarted; the caller must call start.
     */
    public Thread startWorker(Runnable r) {
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }

        worker = new Thread(r);
        return worker;
    }

    public CapiResponse getResponse() {
        return response;
    }

    public void setResponse(CapiResponse response) {
        this.response = response;
    }

    public boolean hasResponse() {
        return this.response != null;
    }

    /**
     * Like queryByStatus but with up to 500 rows and no callback; each row's file is read into it
     * first. Results go only to this.response, so read them with getResponse afterwards.
     */
    public void loadByStatus(ActiveRecordBase db, Context ctx, String status) {
        ArrayList<AssetModel> results;
        AssetModel asset;
        JSONObject json;

        try {
            results = new ArrayList<>(db.find(AssetModel.class, false, "status = ?",
                    new String[]{status}, null, null, null, "500"));

            for (int i = 0; i < results.size(); i++) {
                asset = results.get(i);
                asset.setJsonData(readFile(asset.getValue(), ctx));
            }

            json = toJson(results);

            this.setResponse(new CapiResponse((json instanceof JSONObject) ?
                    JSONObjectInstrumentation.toString(json) :
                    json.toString()));

        } catch (ActiveRecordException err) {
            err.printStackTrace();
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    public interface ResponseCallback {
        void onResponse(CapiResponse response);
    }

    /**
     * storeAll only ever passes true; a failed store never calls this.
     */
    public interface CompletionCallback {
        void onComplete(boolean completed);
    }
}
