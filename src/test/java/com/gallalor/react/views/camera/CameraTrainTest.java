/*
 * Robolectric tests for the camera training flow, from the React Native call that starts it,
 * through the training controller's states and the count-down and pause views, to the level check
 * in SensorView. The first test feeds PNG frames named by the frames system property and waits for
 * the JavaScript promise to resolve with a result. The controller tests call
 * TrainProcessController directly, one start and one end call per repetition, and count
 * result-page and quit calls on a stub CameraMainProcess. Timers move only when idle advances the
 * main looper's clock, so every wait is simulated time. TrainBus is a shared singleton, so
 * tearDown unregisters every process after each test.
 */
package com.gallalor.react.views.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReadableMap;
import com.gallalor.JsPlayer;
import com.gallalor.R;
import com.gallalor.activity.main.MainActivity;
import com.gallalor.react.views.camera.bean.SdkOneTrain;
import com.gallalor.react.views.camera.bean.TrainAction;
import com.gallalor.react.views.camera.bean.TrainState;
import com.gallalor.react.views.camera.process.CameraMainProcess;
import com.gallalor.react.views.camera.process.TrainBus;
import com.gallalor.react.views.camera.view.TrainCountDownListener;
import com.gallalor.views.SensorView;
import com.unicom.healthcloud.pose.entity.Result;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode gives frames() real Bitmap pixels and PNG encoding, and ShadowYuvImage
 * supplies the compressToJpeg step that camera frames go through.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowYuvImage.class)
public class CameraTrainTest {
    /** Rotation vectors: the phone upright (pitch 0) and tipped back 60 degrees. */
    private static final float[] LEVEL = {0.7071f, 0f, 0f};
    private static final float[] TILTED = {0.5f, 0f, 0f};

    /**
     * Holds the generated frames directory, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Tests register processes on the TrainBus singleton and may leave the frames property set;
     * without this reset, a controller from an earlier test would still receive the next test's
     * control messages.
     */
    @After
    public void tearDown() {
        TrainBus.INSTANCE.unRegisterUiProcess();
        TrainBus.INSTANCE.unRegisterSdkProcess();
        TrainBus.INSTANCE.unRegisterControlProcess();
        System.clearProperty(ProcessCameraProvider.FRAMES_SETTING);
        Fresco.shutDown();
    }

    @Test
    public void getAITrainTrainsTheActionAndResolvesWithItsCountAndTime() throws Exception {
        // the camera sees a figure crouch (a short dark block) and stand up (a tall one), over again
        System.setProperty(ProcessCameraProvider.FRAMES_SETTING, frames(0.25f, 0.75f));
        // Added to the shadow SensorManager before any activity is built, so a rotation-vector
        // sensor exists when the training screen's sensor view registers for it.
        Sensor rotation = rotationSensor();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The module call starts CameraActivity from this host, and the host's started intent is
        // read back below.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The seven strings are the method's arguments; the first, second and sixth come back as
        // actionId, actionName and actionNum in the resolved map.
        JsPlayer.Result js = JsPlayer.call("AndroidCommonModule", "getAITrain",
                "[\"2\", \"深蹲\", \"教练\", \"\", \"\", \"3\", \"0\"]");
        // Robolectric records a started activity without launching it, so the test builds
        // CameraActivity itself from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();

        // the sensor screen: held level for 3 s
        sensorEvent(rotation, LEVEL);
        // Three seconds of simulated time held level are enough for the sensor view to be hidden.
        idle(3000);
        assertEquals(View.GONE, activity.findViewById(R.id.sensor_view).getVisibility());

        // Polls for at most 200 × 100 ms, 20 s of looper time, so frames keep being analysed until
        // the promise settles; if it never does, the assertions below fail instead of the loop
        // running forever.
        for (int i = 0; i < 200 && !js.done(); i++) {
            idle(100);
        }
        ReadableMap result = (ReadableMap) js.resolved();
        assertNotNull(result);
        assertEquals("深蹲", result.getString("actionName"));
        assertEquals(3, result.getInt("actionNum"));
        assertEquals(100, result.getInt("grade"));
        // The array's first entry describes the action requested in the call.
        ReadableMap info = result.getArray("healthActionGroupInfo").getMap(0);
        assertEquals("2", info.getString("actionId"));
        // two warm-up repetitions, the 3 s count-down, three repetitions: 0.1 s a frame
        int seconds = Integer.parseInt(info.getString("timeNum"));
        // The bounds allow for where timing starts and stops: the sequence adds up to about 4 s, 3
        // s of count-down plus five crouch-and-stand cycles of two 0.1 s frames each.
        assertTrue("timeNum " + seconds, seconds >= 3 && seconds <= 6);
        // Resolving the promise also finishes the camera screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countActionPreparesTwiceThenEndsAtItsTarget() {
        // The stub records result-page and quit calls in place of navigating.
        Main main = new Main();
        TrainProcessController controller = new TrainProcessController(main);
        controller.startSingleAiAction(new TrainAction(2, "深蹲", "", "", 2, 2, 0));
        // Starting the action puts the controller in PREPARE before any repetition.
        assertEquals(TrainState.PREPARE, controller.getTrainState());

        // With these arguments the first two repetitions are spent preparing: the first keeps
        // PREPARE and the second moves to TRAIN_START without being counted.
        repetition(controller);
        assertEquals(TrainState.PREPARE, controller.getTrainState());
        repetition(controller);
        assertEquals(TrainState.TRAIN_START, controller.getTrainState());

        // Only repetitions after TRAIN_START count; the third overall is the first counted one,
        // and the result page opens only on the fourth, when the count reaches two.
        repetition(controller);
        assertEquals(TrainState.TRAINING, controller.getTrainState());
        // getCountStrategy is a top-level Kotlin function, reached through its file's generated
        // ActionMeasureStrategyKt class.
        assertEquals(1, ActionMeasureStrategyKt.getCountStrategy(controller.getTrainStrategy()).getTrainCompleteCount());
        assertEquals(0, main.results);
        repetition(controller);
        assertEquals(1, main.results);
        assertEquals(TrainState.COMPLETE_TRAIN, controller.getTrainState());
    }

    @Test
    public void timingActionEndsOnTheFirstRepetitionAfterItsTime() {
        Main main = new Main();
        TrainProcessController controller = new TrainProcessController(main);
        controller.startSingleAiAction(new TrainAction(3, "平板支撑", "", "", 1, 0, 6000));
        idle(10);
        // the first tick of the prepare timer completes the preparation; one repetition confirms it
        repetition(controller);
        assertEquals(TrainState.TRAIN_START, controller.getTrainState());
        // A repetition inside the timed period does not finish the action.
        repetition(controller);
        assertEquals(0, main.results);
        // Six seconds of looper time complete the timing, but the strategy only reports it; the
        // result page still waits for the next repetition.
        idle(6000);
        assertTrue(controller.getTrainStrategy().isSingleTrainingComplete());
        repetition(controller);
        assertEquals(1, main.results);
    }

    @Test
    public void actionOfUnknownTypeNeverCompletes() {
        Main main = new Main();
        TrainProcessController controller = new TrainProcessController(main);
        // With these arguments no repetition moves the controller out of PREPARE, so no result
        // page is ever opened.
        controller.startSingleAiAction(new TrainAction(4, "?", "", "", 0, 1, 0));
        for (int i = 0; i < 4; i++) {
            repetition(controller);
        }
        assertEquals(TrainState.PREPARE, controller.getTrainState());
        assertEquals(0, main.results);
    }

    @Test
    public void trainBusReplaysControlMessagesAndRunsUiMessagesOnTheMainLooper() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Main main = new Main();
        // Sent before any controller is registered, the message is held by the bus rather than
        // dropped.
        TrainBus.INSTANCE.sendToControlModel("CONTROL_QUIT_TRAIN", null);
        assertEquals(0, main.quits);
        // Registering delivers the held message at once, without a looper turn.
        TrainBus.INSTANCE.registerControllerProcess(new TrainProcessController(main));
        assertEquals(1, main.quits);

        TrainBus.INSTANCE.registerUiProcess(new com.gallalor.react.views.camera.process.TrainUiProcess(
                activity.findViewById(R.id.camera_train_mutual_view)));
        // UI messages are posted to the main looper, so the title changes only after idle(0) runs
        // the due task.
        TrainBus.INSTANCE.sendToUiModel("UI_TOP_TITLE", "深蹲");
        idle(0);
        assertEquals("深蹲", ((TextView) activity.findViewById(R.id.train_title)).getText().toString());
    }

    @Test
    public void countDownFinishesAfterThreeSecondsAndRestResumesWhereItPaused() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraTrainMutualView view = activity.findViewById(R.id.camera_train_mutual_view);
        Listener countDown = new Listener();
        // onStart fires synchronously when the count-down starts.
        view.startSingleCountDownTimer(countDown, "深蹲", "目标 3 次");
        assertEquals(1, countDown.starts);
        // The count-down lasts 3 s: nothing has finished at 2.9 s, it has by 3.1 s, and its number
        // view is then gone from the hierarchy.
        idle(2900);
        assertEquals(0, countDown.finishes);
        idle(200);
        assertEquals(1, countDown.finishes);
        assertNull(activity.findViewById(R.id.count_down_number));

        Listener rest = new Listener();
        view.startRestCountDownTimer(rest, "弓步蹲", null);
        // The rest count-down runs about 10 s: 8 s elapse here, and after resuming it needs
        // between 1.9 and 2.2 s more.
        idle(8000);
        // The rest view is the count-down label's grandparent; clicking it pauses the timer.
        View restView = (View) activity.findViewById(R.id.count_down).getParent().getParent();
        restView.performClick(); // pauses with about 2 s left
        // Five paused seconds do not use up any of the remaining time.
        idle(5000);
        assertEquals(0, rest.finishes);
        activity.findViewById(R.id.video_pause).performClick(); // continue
        idle(1900);
        assertEquals(0, rest.finishes);
        idle(300);
        assertEquals(1, rest.finishes);
    }

    @Test
    public void aCountDownStartedFromOnFinishRunsItsOwnThreeSeconds() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraTrainMutualView view = activity.findViewById(R.id.camera_train_mutual_view);
        // A one-element array lets the anonymous listener count finishes.
        int[] finishes = {0};
        TrainCountDownListener chained = new TrainCountDownListener() {
            @Override public void onStart() { }
            @Override public void onFinish() {
                // Only the first finish starts another count-down, from inside the first one's
                // onFinish.
                if (++finishes[0] == 1) {
                    view.startSingleCountDownTimer(this, "深蹲", "");
                }
            }
        };
        view.startSingleCountDownTimer(chained, "深蹲", "");
        // At 3.1 s the first count-down has finished and the second is already showing its number.
        idle(3100);
        assertEquals(1, finishes[0]);
        assertTrue(activity.findViewById(R.id.count_down_number).isShown());
        // The second count-down gets a full 3 s of its own, finishing by 6.1 s.
        idle(3000);
        assertEquals(2, finishes[0]);
    }

    @Test
    public void quitFromThePauseViewAsksAndQuitsOnlyOnConfirm() {
        CameraActivity activity = startTraining();
        CameraTrainMutualView view = activity.findViewById(R.id.camera_train_mutual_view);

        view.showPlayerPauseView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.train_skip_explain).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.back_video).getVisibility());
        activity.findViewById(R.id.train_quit).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.train_quit_train_desc),
                ((TextView) dialog.findViewById(R.id.train_dialog_desc)).getText().toString());
        // The left button closes the dialog and the activity keeps running.
        dialog.findViewById(R.id.btn_train_dialog_left).performClick();
        assertFalse(activity.isFinishing());

        // The pause view is opened again for the second attempt, where the right button confirms
        // and finishes the activity.
        view.showPlayerPauseView();
        activity.findViewById(R.id.train_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_train_dialog_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sensorViewStartsOnlyWhenKeptLevelUntilTheRingCloses() {
        Sensor rotation = rotationSensor();
        // A bare Activity hosts the view, so only SensorView itself is exercised.
        SensorView sensorView = new SensorView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        int[] finished = {0};
        sensorView.setOnProgressFinishListener(() -> finished[0]++);
        // Listening starts here, after the sensor has been added.
        sensorView.registerListener();
        View progress = sensorView.findViewById(R.id.progress);

        // A level reading starts the progress ring at once.
        sensorEvent(rotation, LEVEL);
        assertEquals(View.VISIBLE, progress.getVisibility());
        sensorEvent(rotation, TILTED); // tipped before the ring closed: cancelled
        assertEquals(View.GONE, progress.getVisibility());
        // Five seconds after the cancel, the cancelled ring has produced no finish.
        idle(5000);
        assertEquals(0, finished[0]);
        sensorEvent(rotation, LEVEL);
        // Held level for 5 s, long enough for the ring to close exactly once.
        idle(5000);
        assertEquals(1, finished[0]);
    }

    private CameraActivity startTraining() {
        Intent intent = new Intent(app, CameraActivity.class)
                .putExtra("singleTrainAction", new TrainAction(2, "深蹲", "", "", 2, 3, 0));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ((SensorView) activity.findViewById(R.id.sensor_view)).findViewById(R.id.iv_delete).performClick();
        // Runs whatever the iv_delete click posted to the main looper before the activity is
        // returned.
        idle(0);
        return activity;
    }

    private static void repetition(TrainProcessController controller) {
        // One start and one end call make one repetition; the frame arguments are null because no
        // camera frames are involved.
        controller.oneTrainingActionStart(null);
        controller.oneTrainingActionEnd(null, new Result(1), new SdkOneTrain(false, true));
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; idle(0) runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Sensor rotationSensor() {
        // Adds the sensor so listeners that register for this type can find it.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    private void sensorEvent(Sensor sensor, float[] values) {
        // Delivers the reading to every listener registered for the sensor before returning, which
        // is why the tests can assert right after.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /** One PNG per height: a dark figure of that share of the frame's height, standing on its bottom. */
    private String frames(float... heights) throws Exception {
        // The returned path is what the caller puts in the frames property; files are named
        // frame0, frame1 and so on in argument order.
        File dir = folder.newFolder("frames");
        for (int i = 0; i < heights.length; i++) {
            // Each frame is 60 × 80 white with a 16 px wide black block in columns 22 to 37,
            // centred horizontally.
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            // The block starts at row 80 × (1 − height): 0.25 gives rows 60 to 79, 20 rows, and
            // 0.75 gives rows 20 to 79, 60 rows.
            for (int y = (int) (80 * (1 - heights[i])); y < 80; y++) {
                for (int x = 22; x < 38; x++) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "frame" + i + ".png"))) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir.getPath();
    }

    /**
     * Counts only what the controller tests assert, single-train result pages and quits; the
     * combined result page is not counted.
     */
    private static final class Main implements CameraMainProcess {
        int results;
        int quits;

        @Override public void goToSingleTrainResultPage() { results++; }
        @Override public void goToCombinedTrainResultPage() { }
        @Override public void quit() { quits++; }
    }

    private static final class Listener implements TrainCountDownListener {
        int starts;
        int finishes;

        @Override public void onStart() { starts++; }
        @Override public void onFinish() { finishes++; }
    }
}
