/*
 * Serves files from the app's assets through content URIs, taking the URI path without its leading
 * slash as the asset path. query returns a one-row cursor with the name, the asset's size when it
 * can be read, a fixed image/jpeg type, and the last path segment as _data. openAssetFile and
 * openTypedAssetFile return the asset's descriptor. onCreate must run first, because it sets the
 * AssetManager that the other methods use. Insert, delete, update and openFile change nothing.
 */
package com.mivorio.dev759040.app1011146;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An asset provider so that assets in the assets folder can be made available in an uri.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Drops the leading slash, so a path of /images/a.jpg becomes the asset path images/a.jpg.
        String filePath = uri.getPath().substring(1);
        long fileSize = 0;
        if (filePath != null) {
            // get the file size
            try {
                // If openFd throws, for example for a missing asset, the size stays 0 and is
                // treated as unknown.
                AssetFileDescriptor afd = assetManager.openFd(filePath);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (IOException ignore) {
            }
        }
        String[] columns = new String[] { "_display_name", "mime_type", "_data" };
        // The _size column only exists when the size is known, so the cursor has four columns or
        // three.
        if (fileSize != 0) {
            // the file size is known
            columns = new String[] { "_display_name", "_size", "mime_type", "_data" };
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        if (fileSize == 0) {
            // Values follow the three-column order; the last path segment fills both name and
            // _data.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as image/jpeg, whatever the asset holds.
        return "image/jpeg";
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
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Formats the unable_to_open_file string with the URI as its argument.
     */
    private static String buildErrorMessage (Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

        String filePath = uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // The descriptor is returned open and the mode is not checked.
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

        String filePath = uri.getPath().substring(1);
        if (filePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {

            // The MIME filter and options are ignored, so this behaves exactly like openAssetFile.
            return assetManager.openFd(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }
    /**
     * Set in onCreate and read by query and both open methods.
     */
    private AssetManager assetManager;
}
