/*
 * Static hooks for an editor activity; four of the six do nothing or return false. The two working
 * ones hand off to another installed package signed like this one, and report whether settings in
 * a namespace can be written.
 */
package by4a.setedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;

import by4a.setedit22.R;

public class EditorHelper
{
	public static void onCreateOptionsMenu(EditorActivity act, Menu menu)
	{
	}

	/**
	 * Returns false after starting the matching package's EditorActivity and finishing the caller,
	 * or true when no candidate matches, so the current activity carries on only on true.
	 */
	public static boolean redirectToFullVersion(Activity act)
	{
		final int CUR = 0, REDIR = 1;
		String[] pkgs = { "by4a.setedit22", "by4a.setedit.more", "by4a.setedit.more.lite" };
		PackageManager pm = act.getPackageManager();

		// Starts at REDIR, so index 0 serves only as the reference package for the signature
		// comparison. Candidates are tried in array order and the first match wins.
		for (int i = REDIR; i < pkgs.length; i++) {
			// Any exception, such as the target activity not existing, is ignored and the next
			// candidate is tried.
			try {
				// A non-negative result is SIGNATURE_MATCH or SIGNATURE_NEITHER_SIGNED. An
				// uninstalled candidate yields the negative SIGNATURE_UNKNOWN_PACKAGE and is
				// skipped.
				if (pm.checkSignatures(pkgs[CUR], pkgs[i]) >= 0) {
					act.startActivity(new Intent().setClassName(pkgs[i], "by4a.setedit.EditorActivity"));
					act.finish();
					return false;
				}
			} catch (Throwable ignored) {}
		}

		return true;
	}

	public static void onActivityResult(EditorActivity act, int requestCode, int resultCode, Intent data)
	{
	}

	public static void onClick(View view)
	{
	}

	public static boolean onMenuAction(EditorActivity act, int id)
	{
		return false;
	}

	/**
	 * Returns "p" when writing is permitted, or "c" when the write-settings screen was opened for
	 * the user. Otherwise it returns a localized message with the pm grant command for the needed
	 * permission.
	 */
	public static String getWriteSettingsStatus(Context c, String namespace)
	{
		String permission = "system".equals(namespace)?
				"android.permission.WRITE_SETTINGS": "android.permission.WRITE_SECURE_SETTINGS";

		if (Build.VERSION.SDK_INT >= 23) {
			// If the screen cannot start, the error is ignored and the permission check below
			// decides. When canWrite is true, only the system namespace is settled here; secure
			// and global fall through.
			if (!Settings.System.canWrite(c)) try {
				c.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.setData(Uri.parse("package:by4a.setedit22")));
				return "c";
			} catch (Throwable ignored) {}
			else if ("system".equals(namespace))
				return "p";
		}

		// E.g. namespace "secure" without the grant yields the error text, then "pm grant
		// by4a.setedit22 android.permission.WRITE_SECURE_SETTINGS", then the docs hint.
		return c.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED ?
				"p" : Application.localText(R.string.errorNoSupport).toString() + "\n\npm grant by4a.setedit22 " + permission
					+ "\n\n" + Application.localText(R.string.suffixConsultDocs).toString();
	}
}
