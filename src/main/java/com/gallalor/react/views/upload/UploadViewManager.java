/*
 * Backs a React Native view named "AndroidUploadView" whose single "upload" command posts a
 * multipart form to a URL through OkHttp. receiveCommand cancels any call still running, checks
 * the arguments, and passes a callback to upload. upload builds the request from the params map.
 * Byte progress from UploadProgress is reduced to whole percents that are reported only on change.
 * Success, progress and failure come back as UploadEvents dispatched to the commanding view.
 * currentCall and currentProgress live on the manager, not on each view, so a command on any view
 * cancels the previous call.
 */
package com.gallalor.react.views.upload;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.view.ReactViewGroup;
import com.gallalor.app.global.Global;
import com.gallalor.utils.net.INetDownloadCallBack;
import com.gallalor.utils.net.UploadProgress;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadViewManager extends ViewGroupManager<ReactViewGroup> {


    //进度条
    public static final String ONPROGRESS = "onUpLoadProgress";
    //上传完成
    public static final String ONFINISHED = "onFinished";
    //上传失败
    public static final String ONFAIL = "onFail";
    public static final String PROGRESS = "progress";
    /**
     * Key React Native reads in each exported event entry to find the JS prop name; here every
     * prop name equals its native event name.
     */
    private static final String REGISTRATIONNAME = "registrationName";
    /**
     * The single call in flight; replaced by each upload and cancelled by a new command, by a
     * failed result, or by dropping a view.
     */
    private Call currentCall;
    //防止重复调度
    private int currentProgress = 0;

    @Override
    public String getName() {
        return "AndroidUploadView";
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        return new ReactViewGroup(reactContext);
    }

    @Override
    public @Nullable
    Map getExportedCustomDirectEventTypeConstants() {
        // Registers the three names as direct events, so JS receives them through props of the
        // same names on this view.
        return MapBuilder.of(
                ONPROGRESS, MapBuilder.of(REGISTRATIONNAME, ONPROGRESS),
                ONFINISHED, MapBuilder.of(REGISTRATIONNAME, ONFINISHED),
                ONFAIL, MapBuilder.of(REGISTRATIONNAME, ONFAIL));
    }

    @Override
    public @Nullable
    Map<String, Integer> getCommandsMap() {
        // Command id 1 is the only id receiveCommand acts on.
        return MapBuilder.of("upload", 1);
    }

    @Override
    public void receiveCommand(ReactViewGroup root, int commandId, ReadableArray args) {
        // Reset and cancel run before the arguments are checked, so even a malformed command stops
        // the running upload.
        currentProgress = 0;
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        // Expects exactly [url, params map]; any other id, a null array or a different size only
        // shows the toast and starts nothing.
        if (commandId == 1 && args != null && args.size() == 2) {
            String url = args.getString(0);
            ReadableMap map = args.getMap(1);
            if (!TextUtils.isEmpty(url) && map != null) {
                upload(url, map, new INetDownloadCallBack() {
                    @Override
                    public void success(File file) {
                        // The view's context is cast to ReactContext to reach UIManagerModule; if
                        // the module is missing, the event is dropped without notice.
                        UIManagerModule uiManagerModule = ((ReactContext) root.getContext()).getNativeModule(UIManagerModule.class);
                        if (uiManagerModule != null) {
                            EventDispatcher eventDispatcher = uiManagerModule.getEventDispatcher();
                            eventDispatcher.dispatchEvent(new UploadEvent(ONFINISHED, root.getId(), 0));
                        }
                    }

                    @Override
                    public void progress(int progress) {
                        UIManagerModule uiManagerModule = ((ReactContext) root.getContext()).getNativeModule(UIManagerModule.class);
                        if (uiManagerModule != null) {
                            EventDispatcher eventDispatcher = uiManagerModule.getEventDispatcher();
                            // progress is already a whole percent that differs from the last one
                            // sent, because upload filters it.
                            eventDispatcher.dispatchEvent(new UploadEvent(ONPROGRESS, root.getId(), progress));
                        }
                    }

                    @Override
                    public void failed(Throwable throwable) {
                        throwable.printStackTrace();
                        UIManagerModule uiManagerModule = ((ReactContext) root.getContext()).getNativeModule(UIManagerModule.class);
                        if (uiManagerModule != null) {
                            EventDispatcher eventDispatcher = uiManagerModule.getEventDispatcher();
                            eventDispatcher.dispatchEvent(new UploadEvent(ONFAIL, root.getId(), 0));
                        }
                        // Runs after the event, so a failure also clears a call that is still
                        // marked active.
                        if (currentCall != null && !currentCall.isCanceled()) {
                            currentCall.cancel();
                        }
                    }
                });
            } else {
                Global.showToast("参数异常");
            }
        } else {
            Global.showToast("参数异常");
        }
    }

    /**
     * Builds the form and the request, enqueues it, and routes each outcome to downloadCallBack.
     * An exception while building, such as an invalid URL, goes to failed instead of being thrown
     * to the caller.
     */
    private void upload(String url, ReadableMap map, INetDownloadCallBack downloadCallBack) {
        try {
            final Request.Builder builder = new Request.Builder();
            MultipartBody.Builder part = new MultipartBody.Builder();
            part.setType(MultipartBody.FORM);
            ReadableMapKeySetIterator iterator = map.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                if (key.equals("token")) {
                    // A null token still adds an empty Authorization header; the version header is
                    // added only together with a token.
                    builder.addHeader("Authorization", map.getString(key) == null ? "" : map.getString(key));
                    builder.addHeader("version", Global.getVersionName());
                } else {
                    // files must be an array; entries that are not maps or have an empty uri are
                    // skipped.
                    if (key.equals("files") && map.getType(key) == ReadableType.Array) {
                        ReadableArray files = map.getArray(key);
                        if (files != null) {
                            for (int i = 0; i < files.size(); i++) {
                                if (files.getType(i) == ReadableType.Map) {
                                    String uri = files.getMap(i).getString("uri");
                                    if (!TextUtils.isEmpty(uri)) {
                                        Log.e("react", uri);
                                        uri = uri.replace("file://", "");
                                        File file = new File(uri);
                                        part.addFormDataPart("files", uri, RequestBody.create(MediaType.parse("application/octet-stream"), file));
                                    }
                                }
                            }
                        }
                    } else {
                        // Every other key becomes a string field; for example, {token: "t", name:
                        // "a"} gives an Authorization header of t and one form field name=a.
                        part.addFormDataPart(key, map.getString(key));
                    }
                }

            }
            // percent = current × 100 / total, truncated; for example, 512 of 2048 bytes gives 25.
            // Only a value that differs from currentProgress is sent, so many writes within one
            // percent produce one event.
            UploadProgress uploadProgress = new UploadProgress(part.build(), (total, current) -> {
                if (downloadCallBack != null) {
                    int percent = (int) (current * 100.0f / total);
                    if (currentProgress != percent) {
                        currentProgress = percent;
                        downloadCallBack.progress(currentProgress);
                    }
                }
            });
            Request request = builder.url(url).post(uploadProgress).build();
            // A new client comes from the React Native provider each time; the call is stored
            // before enqueue so that a later command or a view drop can cancel it.
            currentCall = OkHttpClientProvider.createClient().newCall(request);
            currentCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A call cancelled by a newer command or by dropping the view reports nothing,
                    // so its failure cannot cancel the newer upload.
                    if (downloadCallBack != null && !call.isCanceled()) {
                        downloadCallBack.failed(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is closed at once because only the status code is used.
                    response.close();
                    if (downloadCallBack != null) {
                        // Only a 2xx status counts as success, and the file argument is always
                        // null. Any other status goes through the failed path.
                        if (response.isSuccessful()) {
                            downloadCallBack.success(null);
                        } else {
                            downloadCallBack.failed(new IOException("HTTP " + response.code()));
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (downloadCallBack != null) {
                downloadCallBack.failed(e);
            }
        }
    }

    @Override
    public void onDropViewInstance(ReactViewGroup view) {
        super.onDropViewInstance(view);
        // The call is shared across views, so dropping any view stops whatever upload is running.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        currentCall = null;
        currentProgress = 0;
    }
}
