/*
 * Starts the app the way Android would and checks its first screen. start() looks up the launcher
 * activity through the package manager and builds it with Robolectric through setup(), which runs
 * onCreate and so showTab(0). The test reads the home fragment, prints each tab's label and chosen
 * state and the last URL loaded by the first shown web view, and saves the drawn screen as a PNG.
 * find() is a depth-first search that only returns views which are shown, so views inside hidden
 * fragments are never picked; TabsTest and WebPagesTest reuse both helpers.
 */
package com.garravo.guoshici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, as the README runs it: asks the package manager for the launcher activity, starts it,
 * prints what its first screen shows and writes that screen to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensFirstTabUnderTheOverlay() throws Exception {
        MainActivity activity = start();
        HomePageFragment home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
        View screen = activity.getWindow().getDecorView();
        // Only a shown web view counts, so this is the web view of the tab that is actually on
        // screen.
        WebView shown = find(screen, WebView.class);
        String url = shadowOf(shown).getLastLoadedUrl();
        for (int id : new int[]{R.id.tab_home, R.id.tab_night}) {
            TextView tab = activity.findViewById(id);
            System.out.println("tab: " + tab.getText() + (tab.isSelected() ? " (chosen)" : ""));
        }
        System.out.println("page: " + url);

        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw()
        // paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/first-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }

        assertEquals(home.mAgentWeb.getWebCreator().getWebView(), shown);
        assertEquals("http://www.mszaojiao.com/tangshisanbaishouquanji/", url);
        assertEquals(View.VISIBLE, home.loadingOverlay.getVisibility());
        // Unlike the night tab's page, the home page shows no progress bar under its overlay.
        assertNull(find(home.getView(), ProgressBar.class));
    }

    /** Starts the activity that the package manager names for the launcher, as Android would. */
    static MainActivity start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line then throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garravo.guoshici");
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher is not MainActivity or a subclass
        // of it.
        return Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup().get();
    }

    /** The first shown view of the type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        // Children are searched in index order, and the first match found at any depth wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
