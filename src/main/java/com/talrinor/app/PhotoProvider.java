package com.talrinor.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shares the app's own picture and attachment files with the camera and viewer apps as content
 * URIs (content://&lt;package&gt;.photoprovider/&lt;file path&gt;), and gives plain file URIs for
 * reading them back in the app. Only files under the app's own directories are served.
 */
public class PhotoProvider extends ContentProvider {

    private static String getAuthority(Context context) {
        return context.getPackageName() + ".photoprovider";
    }

    /** Content URI for a file of this app, which other apps may read and write when granted. */
    public static Uri getContentUri(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(getAuthority(context))
                .path(file.getAbsolutePath()).build();
    }

    /** File URI for reading a local file back inside the app. */
    public static Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        File file = new File(uri.getPath());
        Context context = getContext();
        try {
            String path = file.getCanonicalPath();
            File[] roots = {context.getCacheDir(), context.getFilesDir(),
                    context.getExternalCacheDir(), context.getExternalFilesDir(null)};
            for (File root : roots) {
                if (root != null && path.startsWith(root.getCanonicalPath() + File.separator))
                    return file;
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        throw new FileNotFoundException("Not an app file: " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
