package com.talrinor.app;

import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;
import com.talrinor.app.util.AppUtils;

import app.support.CrashReporter;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the file named by the "file_url" extra into the cache path and shows a 0–100 progress
 * dialog while copying. When the load ends, it opens the stored file and finishes itself.
 */
public class DownloadFileActivity extends CommonActivity
        implements LoaderManager.LoaderCallbacks<String> {
    private ProgressDialog progressDialog;
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns null when no file name is set or it is empty. The download treats null as "cannot
     * store" and writes nothing.
     */
    public String getLocalFilePath() {
        if (getFileName() == null || getFileName().equals("")) return null;
        return AppUtils.getCachePath(getFileName(), getActivity());
    }

    /**
     * Instantiate and return a new Loader for the given ID.
     *
     * @param id   The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<String>(this) {

            // The multiplication happens on a long before dividing, so large byte counts do not
            // overflow int. For example, 4096 of 8192 bytes gives 50.
            private void updateProgress(long fileLength, int filesize) {
                progressDialog.setProgress((int) (fileLength * 100 / filesize));
            }

            @Override
            public void deliverResult(String data) {
                super.deliverResult(data);

            }

            /**
             * This is where the bulk of our work is done.  This function is
             * called in a background thread and should generate a new set of
             * data to be published by the loader.
             */
            @Override
            public String loadInBackground() {
                // Any exception is reported and logged, not rethrown. This method returns the
                // stored file path on success and null on failure.
                InputStream input = null;
                OutputStream output = null;
                try {
                    String spec = args.getString("fileurl");
                    URL url = new URL(spec);

                    URLConnection connection = url.openConnection();
                    // The connection is wrapped for monitoring before connect(). filesize is read
                    // from it, and getContentLength() gives -1 when the server sends no length.
                    connection = URLConnectionInstrumentation.openConnection(connection);

                    connection.connect();

                    // file size
                    int filesize = connection.getContentLength();

                    // InputStream
                    input = new BufferedInputStream(url.openStream(), 8192);

                    // This check runs after the connection is opened, but a missing file name
                    // still stops before the output file is created.
                    String outFilePath = getLocalFilePath();
                    if (outFilePath == null) {
                        showError(R.string.cannot_store_attachment);
                        return null;
                    }

                    // Output stream
                    output = new FileOutputStream(outFilePath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The lambda needs an effectively final copy of the running total. One UI
                        // update is posted per chunk read, at most 1024 bytes each.
                        long finalTotal = total;
                        runOnUiThread(() -> updateProgress(finalTotal, filesize));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    return outFilePath;
                } catch (Exception e) {
                    CrashReporter.reportException(e);
                    Logger.error("Error: ", e.getMessage());
                } finally {
                    closeQuietly(output);
                    closeQuietly(input);
                }

                return null;
            }

            @Override
            protected void onStartLoading() {
                // Without arguments there is no URL, so neither the dialog nor the load is
                // started.
                if (args == null) return;

                // we set progress dialog
                if (!isFinishing()) showDialog(0);

                // AsyncTaskLoader does not load on its own from onStartLoading, so forceLoad() is
                // what starts loadInBackground().
                forceLoad();
            }
        };
    }

    /**
     * Called when a previously created loader has finished its load.  Note
     * that normally an application is <em>not</em> allowed to commit fragment
     * transactions while in this call, since it can happen after an
     * activity's state is saved.  See {@link FragmentManager#beginTransaction()
     * FragmentManager.openTransaction()} for further discussion on this.
     * <p>
     * <p>This function is guaranteed to be called prior to the release of
     * the last data that was supplied for this Loader.  At this point
     * you should remove all use of the old data (since it will be released
     * soon), but should not do your own release of the data since its Loader
     * owns it and will take care of that.  The Loader will take care of
     * management of its data so you don't have to.  In particular:
     * <p>
     * <ul>
     * <li> <p>The Loader will monitor for changes to the data, and report
     * them to you through new calls here.  You should not monitor the
     * data yourself.  For example, if the data is a {@link Cursor}
     * and you place it in a {@link CursorAdapter}, use
     * the {@link CursorAdapter#CursorAdapter(Context, Cursor, int)} constructor <em>without</em> passing
     * in either {@link CursorAdapter#FLAG_AUTO_REQUERY}
     * or {@link CursorAdapter#FLAG_REGISTER_CONTENT_OBSERVER}
     * (that is, use 0 for the flags argument).  This prevents the CursorAdapter
     * from doing its own observing of the Cursor, which is not needed since
     * when a change happens you will get a new Cursor throw another call
     * here.
     * <li> The Loader will release the data once it knows the application
     * is no longer using it.  For example, if the data is
     * a {@link Cursor} from a {@link CursorLoader},
     * you should not call close() on it yourself.  If the Cursor is being placed in a
     * {@link CursorAdapter}, you should use the
     * {@link CursorAdapter#swapCursor(Cursor)}
     * method so that the old Cursor is not closed.
     * </ul>
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // we dismiss progress dialog
        try {
            // Dialog 0 may never have been shown, because showDialog is skipped while finishing,
            // so removal can fail here.
            removeDialog(0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (data != null) {
            File fileToOpen = new File(data);
            AppUtils.openFile(fileToOpen, this);
        }
        // we finish activity
        finish();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Returns true when folder is null or already exists. Otherwise it returns mkdir()'s result,
     * which creates only the last level, not parents.
     */
    public Boolean ensureDirectory(File folder) {
        if (folder != null && !folder.exists())
            return folder.mkdir();
        return true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The intent key is "file_url", but the loader argument key below is "fileurl". With no
        // extra there is nothing to download, so the activity closes.
        if (getIntent().hasExtra("file_url")) {
            String fileurl = getIntent().getStringExtra("file_url");
            setContentView(R.layout.download_file_dialog);

            // we ensure external directory has been created
            if (!ensureDirectory(getExternalCacheDir()))
                showError(R.string.cannot_store_attachment);

            Bundle args = new Bundle();
            // fileName must be set before the loader starts, because loadInBackground reads it
            // through getLocalFilePath().
            fileName = AppUtils.getFileName(fileurl);
            args.putString("fileurl", fileurl);
            LoaderManager lm = getLoaderManager();
            // Loader id 2. If a loader with that id already exists, restartLoader makes it use the
            // new arguments; initLoader would keep the existing loader and its old arguments.
            Loader<String> loader = lm.getLoader(2);
            if (loader == null)
                lm.initLoader(2, args, this);
            else
                lm.restartLoader(2, args, this);
        } else {
            finish();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: // we create progress dialog
                // Max 100 matches the percentage computed in updateProgress. A cancel only
                // dismisses the dialog.
                progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.DialogStyle));
                progressDialog.setMessage(getText(R.string.downloading_file));
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                return progressDialog;
        }

        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
