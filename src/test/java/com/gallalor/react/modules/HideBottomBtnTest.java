/*
 * Checks goHide and goShow on RecordAudioModule, called through JsPlayer against a plain
 * Robolectric activity. The activity is first resumed on the shared React context, so the module
 * has a current window. goHide must set the decor view's immersive full-screen flags and the
 * short-edges cutout mode. goShow must bring the navigation back.
 */
package com.gallalor.react.modules;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.gallalor.JsPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HideBottomBtnTest {

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    @Test
    public void hidesSystemBarsAndShowsNavigationAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        JsPlayer.context().onHostResume(activity);
        JsPlayer.call("RecordAudioModule", "goHide", "[\"token\"]");
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        JsPlayer.call("RecordAudioModule", "goShow", "[\"token\"]");
        // After goShow only SYSTEM_UI_FLAG_FULLSCREEN remains, so the status bar stays hidden
        // while every navigation, layout and immersive flag is cleared.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
    }
}
