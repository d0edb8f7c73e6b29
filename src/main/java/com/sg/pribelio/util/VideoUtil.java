package com.sg.pribelio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Helpers for the video screens.
 */
public class VideoUtil {

    /**
     * Turns a video Uri into a file path that MediaMetadataRetriever can open. A file: Uri gives
     * its path; a content: Uri gives the MediaStore DATA column of its row. Returns null when the
     * Uri is null, has another scheme, or the provider has no such row or column.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (column < 0) {
                return null;
            }
            return cursor.getString(column);
        } catch (RuntimeException e) {
            // A provider may refuse the query (no permission, unknown Uri); there is no path then.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
