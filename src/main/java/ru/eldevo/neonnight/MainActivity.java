package ru.eldevo.neonnight;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;

/**
 * Точка входа. Регистрируем Yandex Mobile Ads через публичный
 * {@link YandexAdsPlugin} registerPlugin().
 */
public class MainActivity extends BridgeActivity {

    /**
     * Живёт весь цикл жизни процесса. Под adOrientationHooked
     * защищаемся от повторной регистрации при пересоздании Activity.
     */
    private static boolean adOrientationHooked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Подключаем ДО super.onCreate(), чтобы плагины были
        // зарегистрированы к моменту их загрузки
        hookAdOrientation();
        registerPlugin(YandexAdsPlugin.class);
        registerPlugin(MetricaPlugin.class);
        registerAdMob();
        registerPlugin(BillingPlugin.class);
        super.onCreate(savedInstanceState);
        // Интент запуска обрабатываем только при первом создании
        // (savedInstanceState != null — это пересоздание Activity)
        if (savedInstanceState == null) {
            PayIntents.proceed(getIntent());
        }

        // Экран не гаснет, пока Activity на экране
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Вырез камеры: MODE_SHORT_EDGES разрешает рисовать в вырез
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Прячем системные бары
        hideSystemBars();

        lockRefreshRate();
    }

    /**
     * Фиксирует частоту обновления дисплея на 60 Гц: выбирает режим
     * с тем же физическим разрешением и частотой не ниже 59 Гц,
     * ближайшей к 60.
     */
    private void lockRefreshRate() {
        // Any runtime failure leaves the window's display mode unchanged.
        try {
            Display display;
            // Activity.getDisplay() exists from API 30; older versions use the default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = getDisplay();
            } else {
                display = getWindowManager().getDefaultDisplay();
            }
            if (display == null) return;
            // Текущий физический режим
            Display.Mode currentMode = display.getMode();
            // Ближайший по refresh-rate к 60, одинакового физ. разрешения
            Display.Mode best = null;
            for (Display.Mode m : display.getSupportedModes()) {
                if (m.getPhysicalWidth() != currentMode.getPhysicalWidth()
                        || m.getPhysicalHeight() != currentMode.getPhysicalHeight()) continue;
                // Modes under 59 Hz are skipped. With 60, 90 and 120 Hz at the current size, 60
                // wins; with only 90 and 120, 90 wins (|30| < |60|). On a tie the earlier-listed
                // mode stays, since the comparison is strict.
                if (m.getRefreshRate() < 59f) continue;
                if (best == null || Math.abs(m.getRefreshRate() - 60f)
                        < Math.abs(best.getRefreshRate() - 60f)) {
                    best = m;
                }
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // If no mode qualifies, only preferredRefreshRate is set.
            if (best != null) {
                lp.preferredDisplayModeId = best.getModeId();
            }
            lp.preferredRefreshRate = 60f;
            getWindow().setAttributes(lp);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Рекламные Activity Yandex/AdMob держим в ландшафте: ставим ориентацию
     * при создании/старте и повторяем каждые 300 мс, пока реклама на экране.
     */
    private void hookAdOrientation() {
        // The flag is static, so callbacks are registered once per process; without it every
        // Activity recreation would add another listener and another 300 ms loop.
        if (adOrientationHooked) return;
        // On API 26 the hook is never installed, so ad screens keep their own orientation there;
        // the flag also stays false.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) return;
        adOrientationHooked = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    private Activity shown;
                    private final Runnable keep = new Runnable() {
                        @Override
                        public void run() {
                            if (shown == null) return;
                            landscape(shown);
                            // Reposts itself every 300 ms until onActivityPaused clears shown.
                            handler.postDelayed(this, 300);
                        }
                    };

                    private boolean isAd(Activity a) {
                        String n = a.getClass().getName();
                        return n.startsWith("com.google.android.gms.ads.")
                                || n.startsWith("com.yandex.mobile.ads.");
                    }

                    private void landscape(Activity a) {
                        if (!isAd(a)) return;
                        // Set only when different, so loop ticks are no-ops while the ad already
                        // holds landscape.
                        if (a.getRequestedOrientation()
                                != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                            // A failed request is ignored; while the ad stays resumed, the next
                            // tick tries again.
                            try {
                                a.setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                            } catch (RuntimeException ignored) { }
                        }
                    }

                    @Override public void onActivityCreated(Activity a, Bundle s) { landscape(a); }
                    @Override public void onActivityStarted(Activity a) { landscape(a); }
                    @Override public void onActivityResumed(Activity a) {
                        if (!isAd(a)) return;
                        landscape(a);
                        shown = a;
                        // Drop any pending tick before posting, so a second resume of an ad never
                        // starts a parallel loop.
                        handler.removeCallbacks(keep);
                        handler.postDelayed(keep, 300);
                    }
                    @Override public void onActivityPaused(Activity a) {
                        // Only the tracked ad Activity stops the loop; pausing any other Activity
                        // leaves it running.
                        if (a != shown) return;
                        shown = null;
                        handler.removeCallbacks(keep);
                    }
                    @Override public void onActivityStopped(Activity a) { }
                    @Override public void onActivitySaveInstanceState(Activity a, Bundle o) { }
                    @Override public void onActivityDestroyed(Activity a) { }
                });
    }

    /**
     * AdMob-плагина может не быть в сборке, поэтому подключаем его по имени
     * класса и молча пропускаем, если класс не найден.
     */
    private void registerAdMob() {
        try {
            Class<?> adClass = Class.forName("ru.eldevo.neonnight.AdMobPlugin");
            // Raw cast, since the class is only known at runtime.
            registerPlugin((Class) adClass);
        } catch (ClassNotFoundException ignored) {
            // Плагина нет в этой сборке
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is forwarded, unlike onCreate, which handles only the first launch
        // intent.
        PayIntents.proceed(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // При возврате фокуса снова прячем бары
        if (hasFocus) hideSystemBars();
    }

    private void hideSystemBars() {
        // Включаем edge-to-edge, прячем бары; свайп показывает их временно
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
