/*
 * Serves one shared recorder and player to the React Native layer. start records microphone audio
 * as AAC into the app's files directory, stop finishes the recording and uploads the file with the
 * token and URL kept from start, and startPlay/stopPlay drive a MediaPlayer. Image and video
 * compression run in AsyncTasks through SiliCompressor. Each outcome reaches JS only as a JSON
 * string emitted on the "audio" or "compress" event, with a numeric code that tells the steps
 * apart. Recorder, file, token, url, duration and player are instance fields shared by these
 * calls, so stop only uploads after a start that succeeded.
 */
package com.gallalor.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.gallalor.MainApplication;
import com.gallalor.model.AudioRsp;
import com.gallalor.model.CompressFileRsp;
import com.gallalor.model.UploadRsp;
import com.gallalor.utils.FileUtil;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.quanoria.reactnative.baidumap.constant.Constants;
import org.quanoria.reactnative.baidumap.util.AesUtil;
import org.quanoria.reactnative.baidumap.util.CommonUtil;

/**
 * 录音、播放录音以及压缩图片和视频
 */
public class RecordAudio {

    /**
     * Created lazily by getInstance; every caller shares this one recorder, player and duration
     * counter.
     */
    private static RecordAudio INSTANCE;
    private MediaRecorder mediaRecorder;
    private File file;
    /**
     * Becomes true only after the recorder's start succeeds; stop returns early while it is false,
     * so nothing is uploaded without a running recording.
     */
    private boolean isRecording;
    /**
     * Whole seconds counted by the runnable below; start resets it to 0.
     */
    private int duration;
    /**
     * Kept from start for the upload in stop; a later start replaces both token and url.
     */
    private String token;
    private String url;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the ticking runnable runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * Adds one and reschedules itself every 1000 ms. The first tick comes one second after start,
     * so a recording stopped after 3.5 s reports duration 3. It runs until removeCallbacks in
     * start or stop.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            duration++;
            handler.postDelayed(this, 1000);
        }
    };
    private static final String LOG_TAG = "RecordingService";
    private MediaPlayer mMediaPlayer;

    /**
     * Public entry points that only forward to the protected start and stop.
     */
    public void startRecord(String token, String uploadUrl) {
        start(token, uploadUrl);
    }

    public void stopRecord() {
        stop();
    }


    /**
     * Double-checked creation under the class lock; the new instance starts with no recorder, file
     * or player.
     */
    public static RecordAudio getInstance() {
        if (INSTANCE == null) {
            synchronized (RecordAudio.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecordAudio();
                }
            }
        }

        return INSTANCE;
    }

    protected void start(String tokenStr, String uploadUrl) {
        token = tokenStr;
        url = uploadUrl;
        // Reset before validation, so even a rejected call clears the previous recording's count.
        duration = 0;

        // An empty token or URL is rejected before any file or recorder is touched, with the same
        // code 1001 that the other start failures send.
        if(TextUtils.isEmpty(token)|| TextUtils.isEmpty(url) ){
            AudioRsp audioRsp = new AudioRsp();
            audioRsp.code = 1001;
            audioRsp.msg = "\u5f55\u97f3\u5931\u8d25,token\u6216url\u4e0d\u80fd\u4e3a\u7a7a";
            sendEventToRn("audio",audioRsp.toJson());
            Log.d("RecordingService", "audio: \u5f55\u97f3\u53d1\u751f\u9519\u8bef " + audioRsp.toJson());
            return;
        }

        try {
            Log.d("RecordingService", MainApplication.getInstance().getFileStreamPath("").getAbsolutePath() + "/mediarecorder_" + System.currentTimeMillis() / 1000 + ".mp3");
            // The name uses whole seconds since the epoch, so two starts within the same second
            // get the same path.
            file = new File(MainApplication.getInstance().getFileStreamPath("").getAbsolutePath() + "/", "mediarecorder_" + System.currentTimeMillis() / 1000 + ".mp3");
            Log.d("RecordingService", "audio: getDirectory " + file.exists());
            FileUtil.makeDirectories(file.getPath());
            // A recorder left from an earlier start is stopped and released here without being
            // uploaded. If its stop() throws, it is still released.
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                handler.removeCallbacks(runnable);
                mediaRecorder.release();
                mediaRecorder = null;
                isRecording = false;
            }

            mediaRecorder = new MediaRecorder();
            // The source, output format, encoder and output file are set before prepare, which is
            // the order MediaRecorder requires.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            // On a recorder error, stop first releases the recorder and tries the upload, and only
            // then is 1001 sent with the duration so far, so JS may get the upload result before
            // this failure event.
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    stop();

                    AudioRsp audioRsp = new AudioRsp();
                    audioRsp.duration = duration;
                    audioRsp.code = 1001;
                    audioRsp.msg = "\u5f55\u97f3\u5931\u8d25";
                    sendEventToRn("audio",audioRsp.toJson());
                    Log.d("RecordingService", "audio: \u5f55\u97f3\u53d1\u751f\u9519\u8bef " + audioRsp.toJson());
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();

            //启动定时器，记录时长
            handler.postDelayed(runnable, 1000);
            // Reached only after prepare and start both succeeded; if either throws, the catch
            // below releases the half-configured recorder and isRecording stays false.
            isRecording = true;

            AudioRsp audioRsp = new AudioRsp();
            audioRsp.code = 1000;
            audioRsp.msg = "\u5f00\u59cb\u5f55\u97f3";
            sendEventToRn("audio",audioRsp.toJson());
            Log.d("RecordingService", "audio: \u5f00\u59cb\u5f55\u97f3 " + audioRsp.toJson());
        } catch (Exception e) {
            // Failures in file setup, configuration, prepare or start all end here; the recorder
            // is released and 1001 is sent, while file already points at the new path.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            AudioRsp audioRsp = new AudioRsp();
            audioRsp.code = 1001;
            audioRsp.msg = "\u5f55\u97f3\u5931\u8d25";
            sendEventToRn("audio",audioRsp.toJson());

            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a recording is running. Otherwise it stops and releases the recorder and
     * the tick before uploading, so the file is closed when it is sent.
     */
    protected void stop() {
        if (file == null || !isRecording) {
            return;
        }

        try {
            // Listeners are cleared first, so an error raised while stopping does not reach
            // onError, which would call stop again.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            mediaRecorder.stop();
        } catch (Exception e) {
            // A stop() that fails, for example right after start(), still leaves this recorder to
            // the release() below, so it lets go of the microphone.
            e.printStackTrace();
        }
        handler.removeCallbacks(runnable);
        mediaRecorder.release();
        mediaRecorder = null;
        isRecording = false;
        // updateAudio blocks on the network, so stop returns only after the request finishes. Any
        // exception from it, such as a failed connection or an unparsable body, becomes a 1001
        // event with the duration.
        try {
            updateAudio();
        } catch (Exception e) {
            AudioRsp audioRsp = new AudioRsp();
            audioRsp.duration = duration;
            audioRsp.code = 1001;
            audioRsp.msg = "\u5f55\u97f3\u5931\u8d25";
            sendEventToRn("audio",audioRsp.toJson());
            e.printStackTrace();
            Log.d("RecordingService", "audio: \u5f55\u97f3\u7ed3\u675f : size =" + (file.getAbsoluteFile().length() / 1024) + " kB " + audioRsp.toJson());
        }
    }

    /*
     * 上传音频到服务器
     *
     * */
    private void updateAudio() throws Exception {
        //上传录音到指定服务器
        OkHttpClient okHttpClient = new OkHttpClient();
        // One multipart part named "files" holds the recorded file under its own name; the request
        // carries the kept token as Authorization and the app's version name as a header.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("files",
                        file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        Request request = new Request.Builder()
                .header("version", CommonUtil.getAppVersionName(MainApplication.getInstance()))
                .header("Authorization", token)
                .url(url)
                .post(requestBody)
                .build();

        // execute runs the request synchronously on the thread that called stop.
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        String responseJson = response.body().string();

        Gson gson = new Gson();
        UploadRsp uploadRsp = new UploadRsp();
        // With Constants.IS_ENCRYPT set, only "data" is decrypted with AesUtil and read as a list
        // after newlines are stripped; "code" is read directly and msg is left unset. Otherwise
        // the whole body maps onto UploadRsp.
        if (Constants.IS_ENCRYPT) {
            JSONObject jsonObj = new JSONObject(responseJson);
            String data = AesUtil.decrypt(String.valueOf(jsonObj.get("data")));
            uploadRsp.data = gson.fromJson(data.replaceAll("\\n", ""), ArrayList.class);
            uploadRsp.code = jsonObj.getInt("code");
        } else {
            uploadRsp = gson.fromJson(responseJson, UploadRsp.class);
        }

        // Success needs HTTP 200, a parsed response and body code 0. The first element of data
        // becomes the remote path, and localpath keeps the on-device file.
        if (response.code() == 200 && uploadRsp != null && uploadRsp.code == 0) {
            AudioRsp audioRsp = new AudioRsp();
            audioRsp.duration = duration;
            audioRsp.localpath = file.getPath();
            audioRsp.path = uploadRsp.data.get(0);
            audioRsp.code = 1002;
            audioRsp.msg = "\u5f55\u97f3\u5b8c\u6210";
            sendEventToRn("audio",audioRsp.toJson());
            Log.d("RecordingService", "audio: \u5f55\u97f3\u7ed3\u675f : size =" + (file.getAbsoluteFile().length() / 1024) + " kB " + audioRsp.toJson());
        } else {
            // Any other outcome, such as HTTP 500 or a nonzero body code, sends 1001 with the
            // server's msg when a response was parsed.
            AudioRsp audioRsp = new AudioRsp();
            audioRsp.duration = duration;
            audioRsp.code = 1001;
            if (uploadRsp != null) {
                audioRsp.msg = uploadRsp.msg;
            }
            sendEventToRn("audio",audioRsp.toJson());
            Log.d("RecordingService", "audio: \u5f55\u97f3\u7ed3\u675f : size =" + (file.getAbsoluteFile().length() / 1024) + " kB " + audioRsp.toJson());
        }
    }

    /**
     * Emits through RCTDeviceEventEmitter on the React context that is current at call time, so JS
     * listeners on the given event name receive the JSON string as the payload.
     */
    private void sendEventToRn(String eventParams, String params) {
        MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventParams, params);
    }

    /**
     * 开始播放声音
     */
    public void startPlay(String path) {
        // path is passed to setDataSource as given; an empty path gets 1005 before any player is
        // created.
        try {
            Log.d("RecordingService", "audio: \u64ad\u653e\u58f0\u97f3 path :  " + path);

            if(TextUtils.isEmpty(path)){
                AudioRsp audioRsp = new AudioRsp();
                audioRsp.code = 1005;
                audioRsp.msg = "\u64ad\u653e\u5931\u8d25,path";
                sendEventToRn("audio", audioRsp.toJson());
                Log.d("RecordingService", "audio: \u64ad\u653e\u5931\u8d25 :  " + audioRsp.toJson());
                return;
            }

            // A player left from an earlier call is released before the new one takes its place.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            // A new player is created for each call, and setDataSource and prepare run
            // synchronously on the calling thread.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                    AudioRsp audioRsp = new AudioRsp();
                    audioRsp.code = 1003;
                    audioRsp.msg = "\u64ad\u653e\u5f00\u59cb";
                    sendEventToRn("audio", audioRsp.toJson());
                    Log.d("RecordingService", "audio: \u64ad\u653e\u5f00\u59cb :  " + audioRsp.toJson());
                }
            });
        } catch (Exception e) {
            // A failed setDataSource or prepare ends here and sends 1005.
            e.printStackTrace();
            Log.e(LOG_TAG, "prepare() failed");
            mMediaPlayer.release();
            AudioRsp audioRsp = new AudioRsp();
            audioRsp.code = 1005;
            audioRsp.msg = "\u64ad\u653e\u5931\u8d25";
            sendEventToRn("audio", audioRsp.toJson());
            Log.d("RecordingService", "audio: \u64ad\u653e\u5931\u8d25 :  " + audioRsp.toJson());
        }
        // Not reached for an empty path, which returns earlier. On completion it sends 1004 and
        // then calls stopPlay, which sends its own stop event.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioRsp audioRsp = new AudioRsp();
                audioRsp.code = 1004;
                audioRsp.msg = "\u64ad\u653e\u5b8c\u6210";
                sendEventToRn("audio", audioRsp.toJson());
                Log.d("RecordingService", "audio: \u64ad\u653e\u5b8c\u6210 :  "+audioRsp.toJson());
                stopPlay();
            }

        });
    }

    /**
     * 停止播放录音
     */
    public void stopPlay() {
        // The first stop tests the player. If it throws IllegalStateException, the field is
        // replaced by a new idle MediaPlayer. The second block then stops, resets and releases
        // whatever player is held and sends 1006, or 1007 if one of those calls throws.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                mMediaPlayer = null;
                mMediaPlayer = new MediaPlayer();
            }
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                AudioRsp audioRsp = new AudioRsp();
                audioRsp.code = 1006;
                audioRsp.msg = "\u505c\u6b62\u64ad\u653e\u6210\u529f";
                sendEventToRn("audio", audioRsp.toJson());
                Log.d("RecordingService", "audio: \u505c\u6b62\u64ad\u653e\u6210\u529f :  " + audioRsp.toJson());
            } catch (IllegalStateException e) {
                AudioRsp audioRsp = new AudioRsp();
                audioRsp.code = 1007;
                audioRsp.msg = "\u505c\u6b62\u64ad\u653e\u5931\u8d25";
                sendEventToRn("audio", audioRsp.toJson());
                Log.d("RecordingService", "audio: \u505c\u6b62\u64ad\u653e\u5931\u8d25 :  " + audioRsp.toJson());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends 1008 with type 0 first, then starts background compression into
     * Pictures/Silicompressor/images and logs the source size; the result arrives later from the
     * task. The catch only sees failures up to starting the task. The size text switches unit at
     * 1024 KB: a 1,536,000-byte file reads 1500.0 KB, and a file twice that size reads about 2.93
     * MB.
     */
    public void compressImage(String filePath) {
        try {
            CompressFileRsp compressFileRsp = new CompressFileRsp();
            compressFileRsp.code = 1008;
            compressFileRsp.type = 0;
            compressFileRsp.msg = "\u538b\u7f29\u56fe\u7247\u5f00\u59cb";
            sendEventToRn("compress", compressFileRsp.toJson());

            File pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Silicompressor/images");

            new ImageCompressionAsyncTask(MainApplication.getInstance()).execute(
                    filePath,
                    pictureDirectory.getPath());

            final File file = new File(filePath);
            float size = file.length() / 1024f;
            String value;
            if (size >= 1024) {
                value = size / 1024f + " MB";
            } else {
                value = size + " KB";
            }
            Log.i("Silicompressor", "Path: " + String.format(Locale.US, "%s\nName: %s\nSize: %s", "---------\u538b\u7f29\u524d------------", file.getName(), value));

        } catch (Exception e) {
            e.printStackTrace();
            CompressFileRsp compressFileRsp = new CompressFileRsp();
            compressFileRsp.code = 1009;
            compressFileRsp.type = 0;
            compressFileRsp.msg = "\u538b\u7f29\u56fe\u7247\u5931\u8d25";
            sendEventToRn("compress", compressFileRsp.toJson());
        }
    }

    /**
     * Same flow as compressImage but with type 1: 1011 is sent first, output goes to
     * Movies/Silicompressor/videos, and the catch sends 1012.
     */
    public void compressVideo(String filePath) {
        try {
            CompressFileRsp compressFileRsp = new CompressFileRsp();
            compressFileRsp.code = 1011;
            compressFileRsp.type = 1;
            compressFileRsp.msg = "\u538b\u7f29\u89c6\u9891\u5f00\u59cb";
            sendEventToRn("compress", compressFileRsp.toJson());
            File moviesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Silicompressor/videos");

            new VideoCompressAsyncTask(MainApplication.getInstance()).execute(filePath,
                    moviesDirectory.getPath());

            final File file = new File(filePath);
            float size = file.length() / 1024f;
            String value;
            if (size >= 1024) {
                value = size / 1024f + " MB";
            } else {
                value = size + " KB";
            }
            Log.i("Silicompressor", "Path: " + String.format(Locale.US, "%s\nName: %s\nSize: %s", "---------\u538b\u7f29\u524d------------", file.getName(), value));
        } catch (Exception e) {
            e.printStackTrace();
            CompressFileRsp compressFileRsp = new CompressFileRsp();
            compressFileRsp.code = 1012;
            compressFileRsp.type = 1;
            compressFileRsp.msg = "\u538b\u7f29\u89c6\u9891\u5931\u8d25";
            sendEventToRn("compress", compressFileRsp.toJson());
        }
    }

    /**
     * Returns this same object, so getInstance().build() creates nothing new.
     */
    public RecordAudio build() {

        return this;
    }

    /**
     * 图片压缩异步
     */
    public class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        Context mContext;
        /**
         * One response object per task. doInBackground stores the source path and onPostExecute
         * fills in the rest, which works because an AsyncTask runs only once.
         */
        private final CompressFileRsp rsp = new CompressFileRsp();

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        /**
         * args[0] is the source path and args[1] the output directory, in the order compressImage
         * passes them; this runs on a background thread.
         */
        @Override
        protected String doInBackground(String... args) {
            String filePath = args[0];
            rsp.oldPath = filePath;
            return SiliCompressor.with(mContext).compress(filePath, new File(args[1]));
        }

        @Override
        protected void onPostExecute(String newPath) {

            // Runs on the main thread with the path SiliCompressor returned. The event reports
            // size in bytes, while the log shows KB or MB.
            File imageFile = new File(newPath);
            float length = imageFile.length() / 1024f; // Size in KB
            String value;
            if (length >= 1024)
                value = length / 1024f + " MB";
            else
                value = length + " KB";

            String text = String.format(Locale.US, "%s\nName: %s\nSize: %s", "---------\u538b\u7f29\u540e------------", imageFile.getName(), value);
            Log.i("Silicompressor", "Path: " + text);

            rsp.newPath = newPath;
            rsp.size = imageFile.length();
            rsp.filename = imageFile.getName();
            rsp.type = 0;
            rsp.code = 1010;
            rsp.msg = "\u538b\u7f29\u56fe\u7247\u6210\u529f";
            sendEventToRn("compress", rsp.toJson());
        }
    }

    /**
     * 视频压缩异步
     */
    public class VideoCompressAsyncTask extends AsyncTask<String, String, String> {
        Context mContext;
        private final CompressFileRsp rsp = new CompressFileRsp();

        public VideoCompressAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... paths) {
            String filePath = null;
            try {
                rsp.oldPath = paths[0];
                filePath = SiliCompressor.with(mContext).compressVideo(paths[0], paths[1]);

            } catch (URISyntaxException e) {
                e.printStackTrace();
                CompressFileRsp rsp = new CompressFileRsp();
                rsp.code = 1012;
                rsp.type = 1;
                rsp.msg = "\u538b\u7f29\u89c6\u9891\u5931\u8d25";
                sendEventToRn("compress", rsp.toJson());
            }
            return filePath;

        }


        @Override
        protected void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);
            // 压缩失败时已在 doInBackground 中通知
            if (compressedFilePath == null) {
                return;
            }
            File imageFile = new File(compressedFilePath);
            float length = imageFile.length() / 1024f; // Size in KB
            String value;
            if (length >= 1024)
                value = length / 1024f + " MB";
            else
                value = length + " KB";
            String text = String.format(Locale.US, "%s\nName: %s\nSize: %s", "---------\u538b\u7f29\u540e------------", imageFile.getName(), value);
            Log.i("Silicompressor", "Path: " + text);

            // The success event 1013 carries the old and new paths, the output size in bytes and
            // the output file name.
            rsp.newPath = compressedFilePath;
            rsp.size = imageFile.length();
            rsp.filename = imageFile.getName();
            rsp.type = 1;
            rsp.code = 1013;
            rsp.msg = "\u538b\u7f29\u89c6\u9891\u6210\u529f";
            sendEventToRn("compress", rsp.toJson());
        }
    }

}
