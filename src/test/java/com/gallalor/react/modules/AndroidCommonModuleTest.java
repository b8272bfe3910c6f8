/*
 * Calls AndroidCommonModule's JS methods through JsPlayer, with a SuperReactActivity built in
 * setUp receiving the permission dialog. The notification test answers that dialog through the
 * activity's result, sets the rationale flag beforehand, and reads whether the module's callback
 * gets denied, never_ask_again or granted. The other tests check the download lookup under the
 * external cache directory. They also check that the Unicom sign-in methods, which fail here,
 * still resolve with empty values.
 */
package com.gallalor.react.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReadableMap;
import com.gallalor.JsPlayer;
import com.gallalor.app.framework.SuperReactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AndroidCommonModuleTest {
    /**
     * Used for the dialog's answer extras, the rationale flag and the grant, so the module's
     * request and every answer match by this exact name.
     */
    private static final String NOTIFICATION = "android.permission.NOTIFICATION_SERVICE";
    private Application app;
    private SuperReactActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JsPlayer.context();
        activity = Robolectric.buildActivity(SuperReactActivity.class).setup().get();
    }

    /** Asks for the notification permission as JS does and answers the system's dialog with result. */
    private Object request(int result, boolean rationale) {
        // The callback stays pending until the dialog answers, which the done() check confirms.
        JsPlayer.Result reply = JsPlayer.call("AndroidCommonModule", "requestNotificationPermission", "[]");
        // The module asks through an activity started for result, so the shadow records the
        // dialog's intent, and the answer must be sent back for that same intent.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The flag is set before the answer arrives because a denial reads it: true gives denied,
        // false gives never_ask_again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFICATION, rationale);
        assertFalse(reply.done());
        // The answer uses the platform's permission-result extras, parallel arrays of names and
        // results.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{NOTIFICATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // args()[0] is the first argument the callback received.
        return reply.args()[0];
    }

    @Test
    public void notificationPermission() {
        assertEquals(false, JsPlayer.call("AndroidCommonModule", "isNotificationPermissionGranted", "[]").returned());
        assertEquals("denied", request(PackageManager.PERMISSION_DENIED, true));
        assertEquals("never_ask_again", request(PackageManager.PERMISSION_DENIED, false));
        assertEquals("granted", request(PackageManager.PERMISSION_GRANTED, false));

        // Once the app holds the permission, the callback already holds granted when call returns,
        // with no dialog to answer.
        shadowOf(app).grantPermissions(NOTIFICATION);
        assertEquals(true, JsPlayer.call("AndroidCommonModule", "isNotificationPermissionGranted", "[]").returned());
        assertEquals("granted", JsPlayer.call("AndroidCommonModule", "requestNotificationPermission", "[]").args()[0]);
    }

    @Test
    public void checkFileIsExists() throws Exception {
        ReadableMap absent = (ReadableMap) JsPlayer.call("AndroidCommonModule", "checkFileIsExists", "[\"42\"]").resolved();
        assertEquals(false, absent.toHashMap().get("hasfilePath"));
        assertNull(absent.toHashMap().get("filePath"));

        // The module looks for <id>.mp4 under TrainDownloadFile in the external cache directory;
        // mkdirs is needed because that folder does not exist in a fresh test.
        File video = new File(app.getExternalCacheDir(), "TrainDownloadFile/42.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        ReadableMap present = (ReadableMap) JsPlayer.call("AndroidCommonModule", "checkFileIsExists", "[\"42\"]").resolved();
        assertEquals(true, present.toHashMap().get("hasfilePath"));
        assertEquals(video.getPath(), present.getString("filePath"));
    }

    @Test
    public void unicomSignInFailsAndResolvesEmpty() {
        // Both methods resolve rather than reject when sign-in fails: the mobile number as an
        // empty string and the token as an empty map.
        assertEquals("", JsPlayer.call("AndroidCommonModule", "getUnicomMobile", "[5000]").resolved());
        ReadableMap token = (ReadableMap) JsPlayer.call("AndroidCommonModule", "getUnicomLoginToken", "[5000]").resolved();
        assertEquals(0, token.toHashMap().size());
    }
}
