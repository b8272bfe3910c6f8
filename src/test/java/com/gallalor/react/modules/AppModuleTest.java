/*
 * Calls AppModule's JS methods through JsPlayer and checks their effects on Robolectric's shadows:
 * the app info map, activities started with their intents and extras, notification state, toasts
 * and screen brightness. A SuperReactActivity is built in setUp.
 * startActivityHandsRouteAndParamsToReact builds a second one from the recorded intent to read the
 * route and params React receives. Calls that change the UI post to the main looper, so those
 * tests idle it before checking.
 */
package com.gallalor.react.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.gallalor.JsPlayer;
import com.gallalor.activity.video.FullVideoActivity;
import com.gallalor.app.framework.SuperReactActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppModuleTest {
    private Application app;
    private SuperReactActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JsPlayer.context();
        activity = Robolectric.buildActivity(SuperReactActivity.class).setup().get();
    }

    @Test
    public void getAppInfo() {
        // getAppInfo answers through a callback, so the map is its first argument; debug false,
        // version 1.0.0 and code 1 are what the test build reports.
        ReadableMap info = (ReadableMap) JsPlayer.call("AppModule", "getAppInfo", "[]").args()[0];
        assertEquals(false, info.toHashMap().get("debug"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals(1, info.getInt("appCode"));
    }

    @Test
    public void startActivityHandsRouteAndParamsToReact() throws Exception {
        JsPlayer.call("AppModule", "startActivity", "[\"Detail\", {\"id\": 5}]");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperReactActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the page is built from it here to see
        // what it hands React.
        SuperReactActivity page = Robolectric.buildActivity(SuperReactActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The React root view is the content view's first child; its app properties carry the
        // route name and the params as a JSON string, hence the JSONObject parse.
        Bundle options = ((ReactRootView) content.getChildAt(0)).getAppProperties();
        assertEquals("Detail", options.getString("initialRouteName"));
        assertEquals(5, new JSONObject(options.getString("initialParams")).getInt("id"));

        // closeNativePage finishes page, the activity built last, rather than the one from setUp.
        JsPlayer.call("AppModule", "closeNativePage", "[]");
        assertTrue(page.isFinishing());
    }

    @Test
    public void opensVideoNotificationSettingsAndStore() {
        JsPlayer.call("AppModule", "goVideo", "[]");
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), video.getComponent().getClassName());
        // Robolectric records started intents even for activities missing from the manifest, so
        // resolving the intent checks the declaration separately.
        assertNotNull("FullVideoActivity is in the manifest", app.getPackageManager().resolveActivity(video, 0));

        JsPlayer.call("AppModule", "getNotification", "[]");
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Settings open for this app's package through the platform's APP_PACKAGE extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("com.gallalor", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        JsPlayer.call("AppModule", "navigateToAppStore", "[]");
        assertEquals("market://details?id=com.gallalor", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationsToastAndBrightness() {
        // Notifications start enabled in the shadow NotificationManager; turning them off there
        // flips the module's answer.
        assertEquals(true, JsPlayer.call("AppModule", "isNotificationEnabled", "[]").returned());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(false, JsPlayer.call("AppModule", "isNotificationEnabled", "[]").returned());

        JsPlayer.call("AppModule", "toast", "[\"已保存\"]");
        // The toast is shown from a posted task, so the main looper must run before the latest
        // toast carries this text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // Brightness is stored in the range 0 to 255 and returned as a fraction: 51 / 255 = 0.2.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2, (double) JsPlayer.call("AppModule", "getScreenBrightness", "[]").returned(), 1e-6);
        JsPlayer.call("AppModule", "setScreenBrightness", "[0.75]");
        // The window change is posted to the main thread, so idling lets it reach activity's
        // attributes before the check, and the activity stays unfinished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        assertFalse(activity.isFinishing());
    }
}
