/*
 * Shares a bundle of values between the app's processes through a content provider call method,
 * and offers static helpers for both sides. A writer calls updateInfo, which sends UPDATE_INFO and
 * replaces the cached bundle in the provider's process. A reader calls queryInfo, which sends
 * QUERY_INFO and gets the cached entries back. The table operations throw
 * UnsupportedOperationException, and callProvider wraps each call with retries.
 */
package com.pelnefen.app.hull;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelnefen.app.engine.EventLogger;
import com.pelnefen.app.engine.utils.AppLogger;

public class LetoAppMainProvider extends ContentProvider {
    public static final String TAG = LetoAppMainProvider.class.getSimpleName();
    /**
     * 跨进程传递数据缓存
     */
    private static final Bundle infoCache = new Bundle();

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Table access is not offered; the provider is used only through call.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri,
                        @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Uri uri,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues values,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        if ("com.pelnefen.app.UPDATE_INFO".equals(method)) {
            infoCache.clear();
            if (extras != null && !extras.isEmpty()) {
                infoCache.putAll(extras);
            }
        } else if ("com.pelnefen.app.QUERY_INFO".equals(method)) {

            if (extras == null) {
                extras = new Bundle();
            }
            extras.putAll(infoCache);
            return extras;
        }
        return super.call(method, arg, extras);
    }

    public static void updateInfo(Context context, String authority, Bundle extras) {
        // Null or empty extras are never sent, so this helper does not empty the cache. Errors
        // left after the retries are logged and dropped.
        if (extras == null || extras.isEmpty()) return;

        try {
            Uri uri = Uri.parse("content://" + authority);
            callProvider(context.getContentResolver(), uri, "com.pelnefen.app.UPDATE_INFO", null,
                    extras, 3);
        } catch (Throwable t) {
            EventLogger.onExceptionEvent("provider updateInfo exception");
            AppLogger.logError(TAG, "provider updateInfo errMsg=%s", t.getMessage());
        }
    }

    /**
     * Returns the provider's cached entries, or null when the call still fails after its retries.
     */
    public static Bundle queryInfo(Context context, String authority) {
        try {
            Uri uri = Uri.parse("content://" + authority);
            return callProvider(context.getContentResolver(),
                    uri, "com.pelnefen.app.QUERY_INFO", null, null, 3);
        } catch (Throwable t) {
            EventLogger.onExceptionEvent("provider queryInfo exception");
            AppLogger.logError(TAG, "provider queryInfo errMsg=%s", t.getMessage());
            return null;
        }
    }

    /**
     * Prefers an unstable client, so a crash in the provider's process arrives here as an
     * exception. Without a client it falls back to ContentResolver.call. On failure it recurses
     * with retry lowered by one: a start of 3 allows four attempts before the RuntimeException.
     */
    private static Bundle callProvider(@NonNull ContentResolver contentResolver,
			@NonNull Uri uri, @NonNull String method, @Nullable String arg,
			@Nullable Bundle extras, int retry) {
		
		ContentProviderClient contentProviderClient = null;
		try {
			contentProviderClient = contentResolver
					.acquireUnstableContentProviderClient(uri);
			if (contentProviderClient != null) {
				return contentProviderClient.call(method, arg, extras);
			} else {
				return contentResolver.call(uri, method, arg, extras);
			}
		} catch (Throwable t) {
			if (retry - 1 < 0) {
				throw new RuntimeException("content provider call error");
			}
			return callProvider(contentResolver, uri, method, arg, extras,retry - 1);
			
		} finally {
			// The client is closed on API level 24 and later and released before that, and errors
			// while closing are ignored. This runs for each attempt, including the ones that
			// retry.
			if (contentProviderClient != null) {
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						contentProviderClient.close();
					} else {
						contentProviderClient.release();
					}
				} catch (Exception ignore) {
				}
			}
		}
	}
}
