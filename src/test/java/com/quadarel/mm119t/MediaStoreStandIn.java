package com.quadarel.mm119t;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The phone's media store as the gallery hands its files to the app: _id, _data, _size (null where unknown). */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * A file's list index is the id in its URI, so entries must keep their positions once URIs are
     * handed out.
     */
    private static final List<File> FILES = new ArrayList<>();
    private static final Set<File> UNSIZED = new HashSet<>();

    static void add(File file) {
        // each test has a new content resolver
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media.standin");
        FILES.add(file);
    }

    static void addUnsized(File file) {
        add(file);
        UNSIZED.add(file);
    }

    static Uri uri(File file) {
        // indexOf gives the first position of the file and -1 for a file that was never added.
        return Uri.parse("content://media.standin/" + FILES.indexOf(file));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The last path segment must parse as an int or parseInt throws NumberFormatException;
        // projection, selection and order are ignored.
        int id = Integer.parseInt(uri.getLastPathSegment());
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_size"});
        cursor.addRow(new Object[] {id, FILES.get(id).getPath(), UNSIZED.contains(FILES.get(id)) ? null : FILES.get(id).length()});
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    /**
     * Writes change nothing: insert returns null, and delete and update report 0 rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
