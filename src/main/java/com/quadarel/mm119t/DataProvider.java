/*
 * Holds one integer in a static field and exposes it through content URIs under a fixed authority.
 * An update whose first path segment is "AUTH_UPDATE" stores the "new_authkey" value. An insert
 * whose first segment is "Content_Agreement" returns a URI that ends in the current value, so a
 * caller reads the key back from the returned URI. The other operations return null or 0.
 */
package com.quadarel.mm119t;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * 외부 응용 프로그램에 데이터 관리하는 클레스 입니다.
 */

public class DataProvider extends ContentProvider {
    private static final String AUTHORITY = "go.fire.provider.report";
    private static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY);

    /**
     * Because the field is static, every instance in the process shares it, and it goes back to 0
     * when the process restarts.
     */
    private static int Content_Agreement = 0;

    public int getAuthkey() {
        return Content_Agreement;
    }

    public void setAuthkey(int authkey) {
        Content_Agreement = authkey;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        Uri contentUri = uri;
        if (segments.size() > 0) {
            String type = segments.get(0);
            if (type.equals("Content_Agreement")) {
                contentUri = Uri.parse(CONTENT_URI + "/" + type + "/" + getAuthkey());
            }
        }
        // Any other URI, including one with no path segments, is returned unchanged.
        return contentUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 0) {
            String type = segments.get(0);
            if (type.equals("AUTH_UPDATE")) {
                // A missing or non-integer value gives null and leaves the key unchanged, and the
                // method reports 0 rows in every case.
                Integer authkey = values.getAsInteger("new_authkey");
                if (authkey != null) setAuthkey(authkey);
            }
        }
        return 0;
    }

}
