/*
 * Base class for the tests that need the app: start() builds a fresh MainActivity, then call()
 * posts a message to the bridge and waits for its reply. start must run first, since call reads
 * the bridge from activity.
 */
package ru.eldevo.neonnight;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity under Robolectric, the app's host here, and calls its plugins as the
 * page's JS does. Robolectric has no system WebView: a WebView package version and a
 * do-nothing ServiceWorkerController stand in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTest.NoServiceWorkers.class)
public abstract class HostTest {

    @Implements(ServiceWorkerController.class)
    public static class NoServiceWorkers {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {
                }
            };
        }
    }

    MainActivity activity;
    /**
     * Counts calls on this test instance so that each request has its own id to match replies
     * against. JUnit makes a new instance per test, so ids restart at 1.
     */
    private int callbackId;

    void start() {
        // A new process: the hook of the last test's Application is gone
        ReflectionHelpers.setStaticField(MainActivity.class, "adOrientationHooked", false);
        // Set before buildActivity, so the package is in place when setup runs the activity's
        // lifecycle.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "130.0.6723.58";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends {callbackId, pluginId, methodName, options} to androidBridge and returns the reply's data. */
    JSONObject call(String plugin, String method, String options) throws Exception {
        // Pre-increment: the first call sends id "1".
        String id = String.valueOf(++callbackId);
        ShadowWebView webView = shadowOf(activity.getBridge().getWebView());
        ((MessageHandler) webView.getJavascriptInterface("androidBridge")).postMessage(new JSONObject()
                .put("callbackId", id).put("pluginId", plugin).put("methodName", method)
                .put("options", new JSONObject(options)).toString());
        // Replies can come from other threads, so this polls up to 500 times, about five seconds
        // of sleeping. Each round idles the main looper and looks for the id in the last evaluated
        // script.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = webView.getLastEvaluatedJavascript();
            if (js != null && js.contains("\"callbackId\":\"" + id + "\"")) {
                // The reply is the JSON between the first '(' and the last ')' of that script.
                JSONObject reply = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
                // A failed reply fails the test with its text, and a reply with no data becomes an
                // empty object.
                if (!reply.getBoolean("success")) throw new AssertionError(reply.toString());
                return reply.has("data") ? reply.getJSONObject("data") : new JSONObject();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply to " + plugin + "." + method);
    }
}
