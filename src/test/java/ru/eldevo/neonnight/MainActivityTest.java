/*
 * Checks what MainActivity sets up on start: the three plugins on its bridge, the window flags and
 * refresh mode, and a hook that holds AdActivity in landscape while it is resumed. Display modes
 * must be set before start(). The orientation checks advance the main looper by fixed durations to
 * find when the hook acts.
 */
package ru.eldevo.neonnight;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import com.yandex.mobile.ads.AdActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends HostTest {

    @Test
    public void startsTheBridgeWithItsPluginsAndHoldsTheScreenAt60Hz() {
        Display display = ShadowDisplay.getDefaultDisplay();
        int w = display.getMode().getPhysicalWidth();
        int h = display.getMode().getPhysicalHeight();
        // Four modes share the current size, and mode 14 is exactly 60 Hz but at twice the size.
        // Mode 13 at 61.5 Hz is expected rather than 58.9 Hz, even though 58.9 Hz is nearer to 60,
        // and the rate asked for stays 60.
        ShadowDisplayManager.setSupportedModes(display.getDisplayId(),
                new Display.Mode(11, w, h, 120f),
                new Display.Mode(12, w, h, 58.9f),
                new Display.Mode(13, w, h, 61.5f),
                new Display.Mode(14, w * 2, h * 2, 60f),
                new Display.Mode(15, w, h, 90f));

        start();

        for (String plugin : new String[] {"Billing", "Metrica", "YandexAds"}) {
            assertNotNull(plugin, activity.getBridge().getPlugin(plugin));
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Masking leaves only this flag's bit, so other flags on the window don't matter.
        assertEquals(FLAG_KEEP_SCREEN_ON, lp.flags & FLAG_KEEP_SCREEN_ON);
        assertEquals(LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertEquals(13, lp.preferredDisplayModeId);
        assertEquals(60f, lp.preferredRefreshRate, 0f);
    }

    @Test
    public void keepsAdActivitiesInLandscapeWhileTheyAreShown() {
        start();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class).create();
        // Landscape is already in place right after create, before the activity is resumed.
        assertEquals(SCREEN_ORIENTATION_USER_LANDSCAPE, ad.get().getRequestedOrientation());

        ad.start().resume();
        ad.get().setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        // A portrait request made while resumed lasts until 300 ms: at 299 ms it still holds, and
        // one more millisecond brings landscape back.
        main.idleFor(Duration.ofMillis(299));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, ad.get().getRequestedOrientation());
        main.idleFor(Duration.ofMillis(1));
        assertEquals(SCREEN_ORIENTATION_USER_LANDSCAPE, ad.get().getRequestedOrientation());

        // After pause, the portrait request stands for a full second, so nothing reverts it.
        ad.pause();
        ad.get().setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, ad.get().getRequestedOrientation());

        // A plain Activity starts unspecified and keeps portrait, so the hook leaves it alone.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, other.getRequestedOrientation());
        other.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, other.getRequestedOrientation());
    }
}
