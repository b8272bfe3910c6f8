/*
 * Exercises the video views and modules through the registered AliyunView view manager and
 * JsPlayer calls, in a plain activity whose root FrameLayout holds each VideoParent. setUp gives
 * the two test URLs their durations and resumes the React instance manager on the activity. It
 * also records every JS event as name, view tag and data, which the helpers filter by name and
 * tag. Tests advance the paused main looper with idle to let playback report progress once per
 * second. They check the shared AliyunVideoView moving between parents, gesture drags, the loop,
 * rejectPlay and hideController props, VideoModule calls and the full-screen FullVideoActivity.
 */
package com.gallalor.react.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.aliyun.player.AliPlayer;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JsEvents;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.gallalor.JsPlayer;
import com.gallalor.R;
import com.gallalor.activity.video.FullVideoActivity;
import com.gallalor.react.modules.video.view.AliyunVodPlayView;
import com.gallalor.react.modules.video.view.ControlView;
import com.gallalor.react.modules.video.view.VideoParent;
import com.gallalor.react.views.video.AliyunVideoView;
import com.gallalor.react.views.video.AliyunViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The "AliyunView" view manager, VideoModule and the full-screen player over the Aliyun player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String URL = "http://127.0.0.1:18080/video/a.mp4"; // 60 s
    private static final String SHORT_URL = "http://127.0.0.1:18080/video/b.mp4"; // 2 s

    /**
     * Filled by the listener added in setUp; each test gets a fresh list, since JUnit makes a new
     * instance per test method.
     */
    private final List<Object[]> events = new ArrayList<>();
    private ReactInstanceManager manager;
    private Activity activity;
    private FrameLayout root;
    private ThemedReactContext themed;

    @Before
    public void setUp() {
        // Durations are keyed by URL, so a view playing URL reports duration 60 and one playing
        // SHORT_URL ends after 2 s.
        ShadowMediaMetadataRetriever.addMetadata(URL, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(SHORT_URL, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        manager = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // Views are created with this themed context, which joins JsPlayer's React context to the
        // test activity.
        themed = new ThemedReactContext(JsPlayer.context(), activity);
        manager.onHostResume(activity);
        // Each emitted event is kept as {name, viewTag, data}, the layout that events(name, tag)
        // reads.
        JsEvents.addListener((name, viewTag, data) -> events.add(new Object[] {name, viewTag, data}));
    }

    @After
    public void tearDown() {
        // Removing the listener keeps later tests' events out of this instance's list.
        JsEvents.clearListeners();
        manager.destroy();
    }

    /** A VideoParent made by the registered view manager, with a nativeID and props, in the activity. */
    @SuppressWarnings("unchecked")
    private VideoParent parent(int tag, String nativeId, String props) throws Exception {
        // The manager is looked up by its JS name, the way JS creates these views.
        ViewManager<VideoParent, ?> viewManager = JsPlayer.viewManager("AliyunView");
        VideoParent parent = viewManager.createView(tag, themed);
        // This nativeID tag is how VideoModule's setVideoUrl and smoothSwitchVideoViewParent find
        // a parent by name.
        parent.setTag(R.id.view_tag_native_id, nativeId);
        // Props are given as JSON text and turned into a map, as the bridge passes them.
        viewManager.updateProperties(parent, JavaOnlyMap.from(new org.json.JSONObject(props)));
        // 320x180 sets the gesture geometry: x 10 is the left half, x 300 the right, and a
        // 36-pixel drag is a fifth of 180.
        root.addView(parent, new FrameLayout.LayoutParams(320, 180));
        return parent;
    }

    /**
     * Returns the first ControlView child of the player, or null if there is none.
     */
    private static ControlView controlView(AliyunVodPlayView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ControlView) return (ControlView) view.getChildAt(i);
        }
        return null;
    }

    private static void tapPlay(VideoParent parent) {
        parent.findViewWithTag("video_poster_btn").performClick();
    }

    /** A vertical drag at x from fromY to toY, in six moves, then the finger is lifted. */
    private static void drag(View layer, float x, float fromY, float toY) {
        // All events share down time t. The moves are 20 ms apart, and the up comes at t + 140,
        // after the sixth move at t + 120.
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int k = 1; k <= 6; k++) {
            // Each move covers another sixth: from 40 to 76 the y values are 46, 52, 58, 64, 70
            // and 76.
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * k / 6, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then; 0
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Only data of events with this name and view tag, in the order they were emitted.
     */
    private List<ReadableMap> events(String name, int tag) {
        List<ReadableMap> found = new ArrayList<>();
        for (Object[] e : events) {
            if (e[0].equals(name) && e[1].equals(tag)) found.add((ReadableMap) e[2]);
        }
        return found;
    }

    private List<Integer> progresses(int tag) {
        List<Integer> found = new ArrayList<>();
        for (ReadableMap m : events("onPlayProgress", tag)) found.add(m.getInt("progress"));
        return found;
    }

    @Test
    public void tappingPlayMovesThePlayerIntoTheParentAndReportsToJs() throws Exception {
        VideoParent parent = parent(11, "v1", "{\"url\":\"" + URL + "\",\"poster\":\"file:///no/poster.png\",\"fitCenter\":true}");
        SimpleDraweeView poster = parent.findViewWithTag("video_poster");
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, poster.getHierarchy().getActualImageScaleType());
        tapPlay(parent);
        assertEquals("v1", events("onPlayVideo", 11).get(0).getString("nativeID"));
        // The view manager holds one AliyunVideoView and moves it into whichever parent plays.
        AliyunVideoView videoView = AliyunViewManager.getVideoView();
        assertSame(parent, videoView.getParent());

        idle(0);
        assertEquals("play", events("onPlayState", 11).get(0).getString("state"));
        assertEquals(View.GONE, parent.findViewWithTag("video_poster_btn").getVisibility());
        assertEquals(View.GONE, poster.getVisibility());

        // 2500 ms yield progress events at 1 s and 2 s: two events, the last at progress 2 of 60.
        idle(2500);
        List<ReadableMap> progress = events("onPlayProgress", 11);
        assertEquals(2, progress.size());
        ReadableMap last = progress.get(1);
        assertEquals(60, last.getInt("duration"));
        assertEquals(2, last.getInt("progress"));
        assertEquals(2, last.getInt("viewTime"));

        // the controller hides itself 5 s after it was shown; a tap on the gesture layer shows it
        idle(3000);
        // The clock now stands 5.5 s after play started, past the 5 s hide.
        List<ReadableMap> shown = events("onControllerShow", 11);
        assertEquals(false, shown.get(shown.size() - 1).toHashMap().get("isShow"));
        // The gesture layer is the last child, on top of the player's other views.
        View gestureLayer = videoView.getChildAt(videoView.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        gestureLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        gestureLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(400);
        shown = events("onControllerShow", 11);
        assertEquals(true, shown.get(shown.size() - 1).toHashMap().get("isShow"));
    }

    @Test
    public void verticalDragsMoveBrightnessAndVolumeFromWhereTheyStarted() {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204); // 80 %
        AliyunVideoView view = new AliyunVideoView(activity);
        root.addView(view, new FrameLayout.LayoutParams(320, 180));
        idle(100);
        View gestureLayer = view.getChildAt(view.getChildCount() - 1);

        drag(gestureLayer, 10, 40, 76); // left half, down a fifth of the height
        // 36 pixels of the 180-pixel height is 0.2, taken off the starting 0.80 to give 0.60.
        assertEquals(0.60f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(gestureLayer, 10, 76, 40); // the next drag starts where this one ended
        assertEquals(0.80f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(gestureLayer, 300, 40, 76); // right half
        // The volume is read from the view's aliPlayer field.
        assertEquals(0.80f, ReflectionHelpers.<AliPlayer>getField(view, "aliPlayer").getVolume(), 0.001f);
    }

    @Test
    public void loopDecidesWhetherPlaybackStopsAtTheEnd() throws Exception {
        VideoParent once = parent(21, "once", "{\"url\":\"" + SHORT_URL + "\"}");
        VideoParent looped = parent(22, "looped", "{\"url\":\"" + SHORT_URL + "\",\"loop\":true}");
        tapPlay(once);
        // 4.2 s is past the end of the 2 s clip, so playing once reports progress 1 and 2 and then
        // nothing.
        idle(4200);
        assertEquals(List.of(1, 2), progresses(21));

        tapPlay(looped);
        idle(4200);
        // Looped playback wraps: progress 1, then 0 at each restart, twice within 4.2 s.
        assertEquals(List.of(1, 0, 1, 0), progresses(22));
        // the parent the player left shows its play button again
        assertEquals(View.VISIBLE, once.findViewWithTag("video_poster_btn").getVisibility());
    }

    @Test
    public void rejectPlayAndHideController() throws Exception {
        VideoParent rejecting = parent(31, "r", "{\"url\":\"" + URL + "\",\"rejectPlay\":true}");
        tapPlay(rejecting);
        idle(1500);
        assertEquals(1, events("onPlayVideo", 31).size()); // JS still hears of the tap
        // A null parent on the shared player means it was never attached after the rejected tap.
        assertNull(AliyunViewManager.getVideoView().getParent());
        assertTrue(events("onPlayState", 31).isEmpty());

        VideoParent bare = parent(32, "h", "{\"url\":\"" + URL + "\",\"hideController\":true}");
        tapPlay(bare);
        idle(2500);
        assertEquals("play", events("onPlayState", 32).get(0).getString("state"));
        // With hideController the parent plays but no progress events reach JS.
        assertTrue(events("onPlayProgress", 32).isEmpty());
    }

    @Test
    public void videoModuleMovesThePlayerBetweenParentsFoundByNativeId() throws Exception {
        VideoParent a = parent(41, "a", "{}");
        VideoParent b = parent(42, "b", "{}");
        AliyunVideoView videoView = AliyunViewManager.getVideoView();

        // A nativeID that no parent has leaves the player detached.
        JsPlayer.call("VideoModule", "setVideoUrl", "[\"nowhere\", \"" + URL + "\"]");
        idle(1000);
        assertNull(videoView.getParent());

        JsPlayer.call("VideoModule", "setVideoUrl", "[\"a\", \"" + URL + "\"]");
        idle(1200);
        assertSame(a, videoView.getParent());
        assertEquals("play", events("onPlayState", 41).get(0).getString("state"));

        // Switching parents keeps the position: the first progress on b is 2, continuing from a's
        // playback.
        JsPlayer.call("VideoModule", "smoothSwitchVideoViewParent", "[\"b\"]");
        idle(1000);
        assertSame(b, videoView.getParent());
        assertEquals(View.VISIBLE, a.findViewWithTag("video_poster_btn").getVisibility());
        assertEquals(View.GONE, b.findViewWithTag("video_poster_btn").getVisibility());
        assertEquals(2, events("onPlayProgress", 42).get(0).getInt("progress")); // not restarted

        JsPlayer.call("VideoModule", "pause", "[]");
        idle(0);
        assertEquals("pause", events("onPlayState", 42).get(0).getString("state"));

        JsPlayer.call("VideoModule", "toggleOrientation", "[]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The screen change is reported to JS on the current parent's tag, 42.
        assertEquals(3, events("onVideoScreenChange", 42).get(0).getInt("state"));

        JsPlayer.call("VideoModule", "removeVideoFromViewParent", "[]");
        idle(0);
        assertNull(videoView.getParent());
    }

    @Test
    public void fullScreenPlayerPlaysToTheEndAndReplays() {
        // Built directly on the activity to test the full-screen player's own play states.
        AliyunVodPlayView view = new AliyunVodPlayView(activity);
        root.addView(view, new FrameLayout.LayoutParams(320, 180));
        ControlView controlView = controlView(view);

        // A URL with no file leaves the control view NotPlaying.
        view.setDataSource("http://127.0.0.1:18080/video/missing.mp4");
        idle(0);
        assertEquals(ControlView.PlayState.NotPlaying, controlView.getPlayState());

        view.setDataSource(SHORT_URL);
        idle(1200);
        assertEquals(ControlView.PlayState.Playing, controlView.getPlayState());
        // getVideoPosition() / 1000 is 1 for any position from 1000 to 1999 ms, so about 1.2 s of
        // play passes.
        assertEquals(1, controlView.getVideoPosition() / 1000);
        idle(1500);
        // By 2.7 s the 2 s clip has ended.
        assertEquals(ControlView.PlayState.PlayComplete, controlView.getPlayState());

        // On a completed clip switchPlayState replays from the start, so 1.2 s later the position
        // is in its second second again.
        view.switchPlayState();
        idle(1200);
        assertEquals(ControlView.PlayState.Playing, controlView.getPlayState());
        assertEquals(1, controlView.getVideoPosition() / 1000);
    }

    @Test
    public void goVideoOpensTheFullScreenPlayerOnTheCurrentVideo() throws Exception {
        tapPlay(parent(51, "f", "{\"url\":\"" + URL + "\"}"));
        // goVideo starts FullVideoActivity from the current activity for the video now playing.
        JsPlayer.call("AppModule", "goVideo", "[]");
        ActivityController<FullVideoActivity> page =
                Robolectric.buildActivity(FullVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ViewGroup content = page.get().findViewById(android.R.id.content);
        // The player view is the first child of the page's content frame.
        AliyunVodPlayView view = (AliyunVodPlayView) content.getChildAt(0);
        idle(1200);
        assertEquals(60000, ((SeekBar) view.findViewById(R.id.seek)).getMax()); // URL's 60 s
        assertEquals(ControlView.PlayState.Playing, controlView(view).getPlayState());
        // Pausing and stopping the page stops playback.
        page.pause().stop();
        assertEquals(ControlView.PlayState.NotPlaying, controlView(view).getPlayState());
    }

    @Test
    public void isPlayingFollowsThePlayerState() throws Exception {
        tapPlay(parent(61, "p", "{\"url\":\"" + URL + "\"}"));
        idle(0);
        // isPlaying answers synchronously, through the Result's returned value.
        assertEquals(true, JsPlayer.call("VideoModule", "isPlaying", "[]").returned());
        JsPlayer.call("VideoModule", "pause", "[]");
        idle(0);
        assertEquals(false, JsPlayer.call("VideoModule", "isPlaying", "[]").returned());
    }
}
