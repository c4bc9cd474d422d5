/*
 * Forwards every query, insert, update, delete and type request to another provider through this
 * app's ContentResolver. The target is named by the first path segment of the incoming URI.
 * Selections, projections, values and sort order pass through unchanged, and results return as
 * they come.
 */
package by4a.setedit;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class Sdk22Provider extends ContentProvider
{
	private ContentResolver resolver;

	// Turns "content://<own authority>/<target authority>/<path>" into "content://<target authority>/<path>"
	private Uri toProviderUri(Uri uri)
	{
		// E.g. path /settings/system/x gives authority settings and path /system/x. A path without
		// a second slash makes indexOf return -1 and substring throw.
		String target = uri.getEncodedPath().substring(1);
		int separatorIndex = target.indexOf('/');
		String authority = target.substring(0, separatorIndex);
		String path = target.substring(separatorIndex);
		// buildUpon keeps the scheme, query and fragment; only authority and path change.
		return uri.buildUpon()
				.authority(authority)
				.encodedPath(path)
				.build();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return resolver.delete(toProviderUri(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		return resolver.getType(toProviderUri(uri));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return resolver.insert(toProviderUri(uri), values);
	}

	@Override
	public boolean onCreate()
	{
		// The resolver is cached here, so forwarding works only after onCreate.
		resolver = getContext().getContentResolver();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return resolver.query(toProviderUri(uri), projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return resolver.update(toProviderUri(uri), values, selection, selectionArgs);
	}
}
