/*
 * Exposes three SQLite tables through content URIs under one authority, with app_detail,
 * block_notify and heads_notify mapped to codes 1, 2 and 3. Each CRUD method resolves the URI to a
 * TableHandler, which supplies the database and table name, and then runs the matching
 * SQLiteDatabase call. Handlers are fetched lazily from their singletons and cached in a map that
 * onCreate builds, so no method may run before onCreate. Database exceptions are reported to
 * Crashlytics and turned into 0 or null results instead of being thrown to the caller.
 */
package com.dalriro.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;

    /**
     * Keyed by UriMatcher code. It is a ConcurrentHashMap because provider calls can arrive on
     * several binder threads at once.
     */
    private Map<Integer, TableHandler> tableHandlers = null;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.dalriro.notifyblocker", "app_detail", 1);
        uriMatcher.addURI("com.dalriro.notifyblocker", "block_notify", 2);
        uriMatcher.addURI("com.dalriro.notifyblocker", "heads_notify", 3);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Custom methods aren't handled here; the base ContentProvider implementation returns
        // null.
        return super.call(method, arg, extras);
    }

    /**
     * Returns null for a null URI, an unknown path, or when the owning singleton has no handler
     * yet. A null handler is not cached, so the lookup is retried on the next call, while a
     * non-null one is reused from then on.
     */
    private TableHandler resolveHandler(Uri uri) {
        if (uri == null) {
            return null;
        }
        int tableId = uriMatcher.match(uri);
        if (tableId == UriMatcher.NO_MATCH) {
            return null;
        }
        if (tableHandlers.containsKey(tableId)) {
            return tableHandlers.get(tableId);
        }
        if (tableId == 1) {
            TableHandler handler = AppDatabase.getInstance().getTableHandler();
            if (handler != null) {
                tableHandlers.put(1, handler);
            }
            return handler;
        }
        if (tableId == 2) {
            TableHandler handler = BlockNotifyHandler.getInstance().getTableHandler();
            if (handler != null) {
                tableHandlers.put(2, handler);
            }
            return handler;
        }
        if (tableId == 3) {
            TableHandler handler = HeadsNotifyHandler.getInstance().getTableHandler();
            if (handler != null) {
                tableHandlers.put(3, handler);
            }
            return handler;
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        int insertedCount = 0;
        if (contentValues != null) {
            for (ContentValues content : contentValues) {
                Uri insertedUri = insert(uri, content);
                if (insertedUri != null) {
                    insertedCount++;
                }
            }
        }
        return insertedCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TableHandler tableHandler = resolveHandler(uri);
        if (tableHandler != null) {
            SQLiteDatabase writableDatabase = tableHandler.getDatabase();
            String table = tableHandler.getTableName();
            try {
                // Returns the number of rows removed; SQLiteDatabase deletes every row when
                // selection is null.
                return writableDatabase.delete(table, selection, selectionArgs);
            } catch (Exception e) {
                Crashlytics.logException(new Exception("NotifyProvider-> delete() : " + e));
            }
        }
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        TableHandler tableHandler = resolveHandler(uri);
        if (tableHandler != null) {
            SQLiteDatabase writableDatabase = tableHandler.getDatabase();
            String table = tableHandler.getTableName();
            try {
                // SQLiteDatabase.insert returns -1 on failure. On success the request URI itself
                // is returned, not a URI carrying the new row id.
                if (writableDatabase.insert(table, null, contentValues) != -1) {
                    return uri;
                }
            } catch (Exception e) {
                Crashlytics.logException(new Exception("NotifyProvider-> insert() : " + e));
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        tableHandlers = new ConcurrentHashMap<>();
        return true;
    }

    /**
     * @param projection If null, all are returned.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableHandler tableHandler = resolveHandler(uri);
        if (tableHandler != null) {
            SQLiteDatabase readableDatabase = tableHandler.getDatabase();
            String table = tableHandler.getTableName();
            String limit = null;
            String groupBy = null;
            String having = null;
            Set<String> queryParameters = uri.getQueryParameterNames();
            if (queryParameters != null && queryParameters.size() > 0) {
                if (queryParameters.contains("limit")) {
                    limit = uri.getQueryParameter("limit");
                }
                if (queryParameters.contains("groupby")) {
                    groupBy = uri.getQueryParameter("groupby");
                }
                if (queryParameters.contains("having")) {
                    // SQLiteDatabase.query adds the HAVING keyword itself
                    having = uri.getQueryParameter("having");
                }
            }
            try {
                // The caller owns the returned cursor and must close it; any SQL error yields null
                // instead.
                return readableDatabase.query(table, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
            } catch (Exception e) {
                Crashlytics.logException(new Exception("NotifyProvider-> query() : " + e));
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        TableHandler tableHandler = resolveHandler(uri);
        if (tableHandler != null) {
            SQLiteDatabase writableDatabase = tableHandler.getDatabase();
            String table = tableHandler.getTableName();
            try {
                // Returns the count of changed rows, or 0 when the URI resolves to no table or the
                // update throws.
                return writableDatabase.update(table, contentValues, selection, selectionArgs);
            } catch (Exception e) {
                Crashlytics.logException(new Exception("NotifyProvider-> update() : " + e));
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
