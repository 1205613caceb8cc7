/*
 * Opens files named by content URIs. openAssetFile first tries the URI path as an app asset. If
 * that fails, it falls back to the base ContentProvider behavior, which calls openFile. openFile
 * reads the same path under the external storage directory. Table-style operations always throw.
 */
package com.ixriren.android.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.ixriren.android.common.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves asset files and files on external storage through content URIs.
 */
@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class LocalFileContentProvider extends ContentProvider {

    private static final String TAG = LocalFileContentProvider.class.getSimpleName();
    private static final String URI_PREFIX = "content://com.ixriren.android.common.localfile";

    // URIs that already have a scheme are returned unchanged; otherwise the prefix is joined
    // directly, so "/img/a.png" becomes the prefix followed by "/img/a.png".
    public static String constructUri(String file) {
        Uri uri = Uri.parse(file);
        return uri.isAbsolute() ? file : URI_PREFIX + file;
    }

    @Override
    public boolean onCreate() {
        // There is no state to set up, and returning true marks the provider as loaded.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        Log.e(TAG, "openAssetFile Uri=" + uri.toString());
        AssetManager assets = getContext().getAssets();
        File f = new File(uri.getPath());
        // Asset names are relative, so the leading slash is dropped, turning "/img/a.png" into
        // "img/a.png".
        String name = uri.getPath().substring(1);
        Log.e(TAG, "openAssetFile file=" + name);
        if (null == name) {
            throw new FileNotFoundException();
        }
        AssetFileDescriptor afd = null;
        try {
            // A missing asset makes openFd throw, which leaves afd null so that the
            // external-storage fallback runs.
            afd = assets.openFd(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Not an asset: the file on external storage (openFile).
        return afd != null ? afd : super.openAssetFile(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.e(TAG, "openFile Uri=" + uri.toString());
        String dir = FileUtils.getSdcardDirectory();
        File f = new File(dir, uri.getPath());
        Log.e(TAG, "openFile file=" + f.getAbsolutePath());
        String basePath;
        String filePath;
        try {
            // Canonical paths resolve ".." and symlinks, so the check below rejects a path like
            // "/../data/x" that escapes the storage directory.
            basePath = new File(dir).getCanonicalPath();
            filePath = f.getCanonicalPath();
        } catch (IOException e) {
            throw new FileNotFoundException(uri.getPath());
        }
        // Appending the separator stops a sibling such as "/sdcard2" from matching "/sdcard", and
        // it also rejects the directory itself.
        if (!filePath.startsWith(basePath + File.separator)) {
            throw new FileNotFoundException(uri.getPath());
        }
        ParcelFileDescriptor pfd = null;
        try {
            // The file is always opened read-only, whatever mode was requested.
            pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so the caller still sees the failure.
            throw e;
        }
        return pfd;
    }

    // Only file opening is served; each remaining operation throws.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }
}
