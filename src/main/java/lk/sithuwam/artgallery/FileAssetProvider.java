/*
 * Exposes image files bundled in the app's assets to other apps through content URIs, using the
 * URI path without its leading slash as the asset name. query opens the asset once to read its
 * length and returns a one-row MatrixCursor describing it. openAssetFile and openTypedAssetFile
 * return the asset's descriptor directly. All three rely on the AssetManager captured in onCreate.
 * Insert, update and delete change nothing, and every URI reports the JPEG MIME type.
 */
package lk.sithuwam.artgallery;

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

public class FileAssetProvider extends ContentProvider {

    /**
     * Asset manager from the provider's context, set in onCreate and used by query and both open
     * methods.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type for every URI, matching the mime_type value that query puts in its row.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long fileSize = 0l;
        // Drops the leading slash, so a URI path /Gallery107198/a.jpg becomes the asset name
        // Gallery107198/a.jpg.
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                // openFd succeeds only for assets stored uncompressed in the package; a compressed
                // or missing asset throws IOException and the size stays 0.
                AssetFileDescriptor fd = assets.openFd(filename);
                if (fd != null) {
                    fileSize = fd.getLength();
                    fd.close();
                }
            } catch (IOException exc) {
                // Suppress exc
            }
        }
        MatrixCursor mc;
        // A size of 0 means the length could not be read, so the _size column is left out instead
        // of being reported as zero.
        if (fileSize == 0l) {
           mc = new MatrixCursor(new String[] { "_display_name", "mime_type", "_data" });
        } else {
            mc = new MatrixCursor(new String[] { "_display_name", "_size", "mime_type", "_data" });
        }
        if (fileSize == 0l) {
            // The last path segment serves as both the display name and _data, e.g. a.jpg for
            // .../Gallery107198/a.jpg.
            mc.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            mc.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        }
        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                // The caller owns the returned descriptor and must close it; an open failure is
                // rethrown as FileNotFoundException, the type this method declares.
                return assets.openFd(filename);
            } catch (IOException exc) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        }
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filename = uri.getPath().substring(1);
        if (filename != null) {
            try {
                // Ignores mimeTypeFilter and opts and opens the same asset that openAssetFile
                // would.
                return assets.openFd(filename);
            } catch (IOException exc) {
                throw new FileNotFoundException(unableToOpenMessage(uri));
            }
        }
        throw new FileNotFoundException(unableToOpenMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    private static String unableToOpenMessage(Uri uri) {
        // Formats a string resource with the URI substituted in, using the application-wide
        // context because this method is static.
        return AndromoApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }
}
