/*
 * Measures five font-size steps, menu ids 10 to 14, once from theme styles. Uses them to build a
 * radio-style size submenu and to apply a chosen step to a theme or text view. loadFontSizes must
 * run first, since until then every cached size is zero. The last applied id is kept statically so
 * the menu can show it checked.
 */
package by4a.setedit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import by4a.setedit22.R;

public class FontSizes
{
	// Sizes for menu ids 10 (smallest) to 14 (largest)
	private static float[] fontSizes = new float[5];

	/**
	 * Last id passed to applyFontSize; it is 0 until then, which matches no menu item.
	 */
	private static int currentFont;

	public static void addFontMenu(Menu menu)
	{
		SubMenu sub = menu.addSubMenu(Application.localText(R.string.mnuFont));

		addFontItem(sub, 10, Application.localText(R.string.mnuFontSmallest));
		addFontItem(sub, 11, Application.localText(R.string.mnuFontSmaller));
		addFontItem(sub, 12, Application.localText(R.string.mnuFontDefault));
		addFontItem(sub, 13, Application.localText(R.string.mnuFontLarger));
		addFontItem(sub, 14, Application.localText(R.string.mnuFontLargest));
		// All five items are in group 1; exclusive checking makes them act as radio buttons.
		sub.setGroupCheckable(1, true, true);

		MenuItem item = sub.findItem(currentFont);
		if (item != null) item.setChecked(true);

		// getItem returns the submenu's own entry in the parent menu, which is pinned to the
		// action bar.
		sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	private static void addFontItem(Menu menu, int id, CharSequence name)
	{
		SpannableString sized = new SpannableString(name);
		// Each title is drawn at its own step, e.g. id 12 uses fontSizes[2], with the float pixel
		// size truncated to int.
		sized.setSpan(new AbsoluteSizeSpan((int)fontSizes[id - 10]), 0, sized.length(), 0);
		MenuItem item = menu.add(1, id, 0, sized);
		// The condensed title keeps the plain, unsized text.
		item.setTitleCondensed(name);
	}

	public static void applyFontSize(int id, Resources.Theme theme, TextView txtView)
	{
		currentFont = id;

		if (theme != null) {
			theme.applyStyle(getFontStyle(id), true);
		}

		if (txtView != null) {
			// The id must be 10 to 14 here or the index is out of range, though getFontStyle
			// accepts any id. A 20px step gives 30px text.
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizes[id - 10] * 1.5f);
		}
	}

	public static int loadFontPreference(SharedPreferences prefs)
	{
		// Falls back to 12, the default step, when nothing is stored.
		return prefs.getInt("font", 12);
	}

	public static void loadFontSizes(Context context)
	{
		// A positive first entry means the sizes are already loaded, so later calls return at
		// once.
		if (fontSizes[0] > 0) return;

		final Resources resources = context.getResources();
		TypedValue typedValue = new TypedValue();

		for (int id = 10; id <= 14; ++id) {
			// A fresh copy of the context theme per id stops each style overlay stacking on the
			// previous one.
			final Resources.Theme theme = resources.newTheme();
			theme.setTo(context.getTheme());
			theme.applyStyle(getFontStyle(id), true);

			theme.resolveAttribute(R.attr.fontSize, typedValue, true);
			fontSizes[id - 10] = typedValue.getDimension(resources.getDisplayMetrics());
		}
	}

	public static int getFontStyle(int id)
	{
		// Any id other than 10, 11, 13 or 14, including 12, maps to the default style.
		switch (id) {
			case 10:
				return R.style.fontSizeSmallest;
			case 11:
				return R.style.fontSizeSmaller;
			case 13:
				return R.style.fontSizeLarger;
			case 14:
				return R.style.fontSizeLargest;
			default:
				return R.style.fontSizeDefault;
		}
	}
}
