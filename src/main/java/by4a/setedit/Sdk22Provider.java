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
		String rawAuthority = uri.getEncodedPath().substring(1);
		int separatorIndex = rawAuthority.indexOf('/');
		String authority = rawAuthority.substring(0, separatorIndex);
		String path = rawAuthority.substring(separatorIndex);
		return uri.buildUpon()
				.authority(authority)
				.encodedPath(path)
				.build();
	}

	@Override
	public int delete(Uri uri, String arg1, String[] arg2)
	{
		return resolver.delete(toProviderUri(uri), arg1, arg2);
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
		resolver = getContext().getContentResolver();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] arg1, String arg2, String[] arg3, String arg4)
	{
		return resolver.query(toProviderUri(uri), arg1, arg2, arg3, arg4);
	}

	@Override
	public int update(Uri uri, ContentValues values, String arg2, String[] arg3)
	{
		return resolver.update(toProviderUri(uri), values, arg2, arg3);
	}
}
