/*
 * Stand-in for the Android host's start of the app: under Robolectric it registers the settings
 * stand-in, starts EditorActivity, prints the texts on the screen and writes target/screen.png.
 * Run with: mvn -q test -Dtest=Launcher
 */
package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import by4a.setedit.EditorActivity;
import by4a.setedit22.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        Robolectric.setupContentProvider(SettingsProvider.class, "settings");
        Activity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Robolectric's main looper runs queued tasks only when idled like this, whereas on a
        // device the main thread's looper drains them by itself, so posted work would otherwise
        // not have run before the views below are read.
        shadowOf(getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("  [" + menu.getItem(i).getTitle() + "]");
        System.out.println("Device: " + selection(activity, R.id.spnDevice));
        System.out.println("Table: " + selection(activity, R.id.spnTable));
        ListView list = activity.findViewById(R.id.lv);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (row instanceof TextView) System.out.println("  " + ((TextView) row).getText());
            else System.out.println("  " + text(row, R.id.txtKey) + "\t" + text(row, R.id.txtValue));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private static CharSequence selection(Activity activity, int spinnerId)
    {
        return ((TextView) ((Spinner) activity.findViewById(spinnerId)).getSelectedView()).getText();
    }

    private static CharSequence text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText();
    }
}
