/*
 * UI-less activity that turns its data URI into a web search and closes. The first path segment
 * picks the kind, 0 to 5, and the third is the quoted search term.
 */
package by4a.setedit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class LetMeGoogleThatForYouActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Missing data, too few segments or a non-numeric kind are printed and the activity still
		// finishes.
		try {
			List<String> segments = getIntent().getData().getPathSegments();
			int kind = Integer.parseInt(segments.get(0));

			// E.g. kind 3 with term abc searches for android setprop "abc"; kinds outside 0 to 5
			// use plain android.
			Intent helpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder()
					.append("https://www.google.com/search?q=")
					.append(
						kind == 0 ? "android settings put system \"" :
						kind == 1 ? "android settings put secure \"" :
						kind == 2 ? "android settings put global \"" :
						kind == 3 ? "android setprop \"" :
						kind == 4 ? "android java properties \"" :
						kind == 5 ? "android environment \"" :
								"android \""
					).append(Uri.encode(segments.get(2))).append('\"')
				.toString()));
			startActivity(helpIntent);

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		finish();
	}
}
