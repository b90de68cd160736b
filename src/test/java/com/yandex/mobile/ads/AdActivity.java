package com.yandex.mobile.ads;

import android.app.Activity;

/** Stands in tests for the Yandex Mobile Ads SDK's ad activity: only its package counts. */
public class AdActivity extends Activity {
}
