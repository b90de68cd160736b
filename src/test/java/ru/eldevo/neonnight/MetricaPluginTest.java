/*
 * Checks that the Metrica plugin starts AppMetrica once with a usable key and reports events only
 * after that. The Runner instruments AppMetrica so the AppMetricaCalls shadow can replace its
 * static methods. Each shadow method appends a line to calls and then runs the real body through
 * the Sdk reflector, so the SDK still does its work.
 */
package ru.eldevo.neonnight;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@RunWith(MetricaPluginTest.Runner.class)
@Config(shadows = MetricaPluginTest.AppMetricaCalls.class)
public class MetricaPluginTest extends HostTest {

    /** Robolectric, with AppMetrica's facade open to a shadow: the rest of the SDK runs as it is. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Robolectric shadows only the classes it instruments, and AppMetrica is not one by
         * default, so without this the shadow would never be reached.
         */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass(AppMetrica.class.getName()).build();
        }
    }

    /**
     * A fixed test key, and the assertions expect it verbatim in the recorded activate line.
     */
    private static final String KEY = "e5c1c2a0-1111-4a4a-9e9e-0123456789ab";

    /** Notes each call that reaches AppMetrica, then hands it to the real SDK. */
    @Implements(AppMetrica.class)
    public static class AppMetricaCalls {
        /**
         * The list is static, so startApp clears it before each test. A CopyOnWriteArrayList lets
         * calls be added from another thread while the test reads it, without a
         * ConcurrentModificationException.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void activate(Context context, AppMetricaConfig config) {
            calls.add("activate " + config.apiKey + " locationTracking=" + config.locationTracking);
            reflector(Sdk.class).activate(context, config);
        }

        @Implementation
        protected static void enableActivityAutoTracking(Application application) {
            calls.add("enableActivityAutoTracking");
            reflector(Sdk.class).enableActivityAutoTracking(application);
        }

        @Implementation
        protected static void resumeSession(Activity activity) {
            calls.add("resumeSession " + activity.getClass().getSimpleName());
            reflector(Sdk.class).resumeSession(activity);
        }

        @Implementation
        protected static void reportEvent(String name) {
            calls.add("reportEvent " + name);
            reflector(Sdk.class).reportEvent(name);
        }

        @Implementation
        protected static void reportEvent(String name, String json) {
            calls.add("reportEvent " + name + " " + json);
            reflector(Sdk.class).reportEvent(name, json);
        }
    }

    @ForType(AppMetrica.class)
    interface Sdk {
        @Static @Direct void activate(Context context, AppMetricaConfig config);

        @Static @Direct void enableActivityAutoTracking(Application application);

        @Static @Direct void resumeSession(Activity activity);

        @Static @Direct void reportEvent(String name);

        @Static @Direct void reportEvent(String name, String json);
    }

    @Before
    public void startApp() {
        AppMetricaCalls.calls.clear();
        start();
    }

    @Test
    public void activateStartsTheSdkOnceWithItsKey() throws Exception {
        // A blank key or no key at all activates nothing, so no SDK call is recorded.
        call("Metrica", "activate", "{\"key\":\"  \"}");
        call("Metrica", "activate", "{}");
        assertEquals(emptyList(), AppMetricaCalls.calls);

        call("Metrica", "activate", "{\"key\":\"" + KEY + "\"}");
        // A second activate with the key adds nothing. The list holds one activate with location
        // tracking off, then auto tracking, then a session resumed for MainActivity, in that
        // order.
        call("Metrica", "activate", "{\"key\":\"" + KEY + "\"}");
        assertEquals(asList("activate " + KEY + " locationTracking=false",
                "enableActivityAutoTracking", "resumeSession MainActivity"), AppMetricaCalls.calls);
    }

    @Test
    public void reportSendsEventsOnlyAfterActivate() throws Exception {
        // Before activate, a report is dropped without reaching the SDK.
        call("Metrica", "report", "{\"name\":\"level_start\"}");
        assertEquals(emptyList(), AppMetricaCalls.calls);

        call("Metrica", "activate", "{\"key\":\"" + KEY + "\"}");
        // Drops the three calls that activate recorded, so only reports remain.
        AppMetricaCalls.calls.clear();
        // params are passed as their JSON text through the two-argument reportEvent. An event
        // without params uses the one-argument form, and a blank name is dropped even when it has
        // params.
        call("Metrica", "report", "{\"name\":\"level_end\",\"params\":{\"level\":3,\"mode\":\"hard\"}}");
        call("Metrica", "report", "{\"name\":\"level_start\"}");
        call("Metrica", "report", "{\"name\":\" \",\"params\":{\"level\":4}}");
        assertEquals(asList("reportEvent level_end {\"level\":3,\"mode\":\"hard\"}", "reportEvent level_start"),
                AppMetricaCalls.calls);
    }
}
