/*
 * Exposes Android functions to JavaScript as the React Native module AndroidCommonModule: a
 * notification-permission check and request, carrier phone-number and login-token lookups through
 * UniAccountHelper, starting an AI training camera screen, and checking for a cached training
 * video. Asynchronous results come back through a Callback or a Promise. The AI training flow
 * takes two steps: getAITrain stores its promise in aiPromise, and onAITrainResult resolves it
 * later. The carrier and file lookups never reject; on failure they resolve an empty value.
 */
package com.gallalor.react.modules;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.gallalor.react.callback.AICallBackInterface;
import com.gallalor.react.views.camera.CameraActivity;
import com.gallalor.react.views.camera.bean.TrainAction;
import com.gallalor.utils.MyLog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONObject;

@ReactModule(name = AndroidCommonModule.NAME)
public class AndroidCommonModule extends ReactContextBaseJavaModule implements AICallBackInterface  {
    protected static final String NAME = "AndroidCommonModule";

    private ReactApplicationContext reactContext;


    public AndroidCommonModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    /**
     * Blocking synchronous method, so JavaScript receives the boolean directly rather than through
     * a callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isNotificationPermissionGranted() {
        return XXPermissions.isGranted(getCurrentActivity(), "android.permission.NOTIFICATION_SERVICE");
    }

    @ReactMethod
    public void requestNotificationPermission(Callback callback) {
        // Without a callback or a foreground activity the request is dropped silently, and
        // JavaScript gets no reply.
        if (callback == null || getCurrentActivity() == null) {
            return;
        }
        XXPermissions.with(getCurrentActivity())
                .permission("android.permission.NOTIFICATION_SERVICE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        callback.invoke("granted");
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never separates a permanent denial, reported as never_ask_again, from an
                        // ordinary one, reported as denied.
                        if (never) {
                            callback.invoke("never_ask_again");
                        }else {
                            callback.invoke("denied");
                        }
                    }
                });

    }

    /**
     * 获取运营商取号手机号码
     */
    @ReactMethod
    public void getUnicomMobile(int time, Promise promise){
        UniAccountHelper.getInstance().preGetToken(time, s -> {
            try {
                JSONObject json = new JSONObject(s);
                MyLog.i("uniaccount",json.toString());

                // Only resultCode "0" counts as success; the phone number is read from
                // resultData.mobile, and any other code resolves an empty string.
                if ("0".equals(json.optString("resultCode"))){
                    //请取结果的resultData数据
                    String phone = json.getJSONObject("resultData").getString("mobile");
                    promise.resolve(phone);

                } else {
                    promise.resolve("");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON or a missing resultData or mobile key also resolves an empty
                // string, so the promise is never rejected.
                promise.resolve("");
            }
        });

    }

    /**
     * 获取运营商登录token
     */
    @ReactMethod
    public void getUnicomLoginToken(int time, Promise promise){
        UniAccountHelper.getInstance().mobileAuth(time, s -> {

            try {
                JSONObject json = new JSONObject(s);
                MyLog.i("uniaccount",json.toString());

                // On success only accessCode and msgId are copied out of resultData into the map
                // passed to JavaScript.
                if ("0".equals(json.optString("resultCode"))){
                    //请取结果的resultData数据
                    JSONObject jsonObject = json.getJSONObject("resultData");

                    WritableMap resultData = Arguments.createMap();
                    resultData.putString("accessCode", jsonObject.getString("accessCode"));
                    resultData.putString("msgId", jsonObject.getString("msgId"));
                    promise.resolve(resultData);

                } else {
                    // Failure resolves an empty map instead of rejecting, so callers must check
                    // for the missing accessCode key.
                    promise.resolve(Arguments.createMap());
                }

            } catch (Exception e) {
                e.printStackTrace();
                promise.resolve(Arguments.createMap());
            }
        });

    }

    /**
     * Holds the promise of the most recent getAITrain call; a new call replaces it, so only the
     * latest caller is resolved by onAITrainResult.
     */
    private Promise aiPromise;

    @ReactMethod
    public void getAITrain(String id,String name,String authorName,String coverUrl,String videoUrl,String completeCount,String completeTime,Promise promise){
        aiPromise = promise;
        // id and completeTime must parse as long, and completeCount as int. Otherwise
        // NumberFormatException is thrown before the activity starts, and the stored promise stays
        // pending. AI 训练按次数计 (differentiate 2)
        TrainAction trainAction = new TrainAction(Long.valueOf(id),name,videoUrl,coverUrl,2,Integer.parseInt(completeCount),Long.valueOf(completeTime));
        CameraActivity.startActivity(getCurrentActivity(),trainAction);
    }

    @Override
    public void onAITrainResult(int
                                   msgtype,String actionName,int actionNum,String healthActionGroupInfo,String model,int healthTestId,String actionId,String timeStamp,
                           int timeNum,String startTime,String endTime,int times,String consume,int grade,String motto,String duration,int differentiate,
                           String recordImg){
        // Of the callback arguments, only actionName, actionNum, consume, differentiate, duration,
        // grade, motto and recordImg go into the top-level map; actionId, grade and timeNum go
        // into the one nested entry.
        Log.e("getAITrain====","回调======msgtype::："+msgtype);
        WritableMap object = Arguments.createMap();
        object.putString("actionName",actionName);
        object.putInt("actionNum",actionNum);
        object.putString("consume",consume);
        object.putInt("differentiate",differentiate);
        object.putString("duration",duration);
        object.putInt("grade",grade);
        object.putString("motto",motto);
        object.putString("recordImg",recordImg);
        // healthActionGroupInfo is always a one-element array built from this result, with numbers
        // turned into strings; for grade 90 and timeNum 30 the entry is {actionId, grade: "90",
        // timeNum: "30"}.
        WritableArray array = Arguments.createArray();
        WritableMap item = Arguments.createMap();
        item.putString("actionId",actionId);
        item.putString("grade",String.valueOf(grade));
        item.putString("timeNum",String.valueOf(timeNum));
        array.pushMap(item);
        object.putArray("healthActionGroupInfo",array);

        // Requires getAITrain to have run first, since aiPromise is only set there.
        aiPromise.resolve(object);
    }

    @ReactMethod
    public  void checkFileIsExists(String id,Promise promise){
        // The video for an id is expected at <external cache dir>/TrainDownloadFile/<id>.mp4, so
        // id 42 checks TrainDownloadFile/42.mp4 under the app's external cache.
        String localPath = getReactApplicationContext().getExternalCacheDir()  + File.separator + "TrainDownloadFile/" +id+".mp4";
        Log.e("saveDir=====>>",localPath);
        try {
            File file  =  new File(localPath);
            // When the file is found, the map carries hasfilePath true and the path; otherwise it
            // carries hasfilePath false and no filePath key.
            if(file.exists()){
                WritableMap object = Arguments.createMap();
                object.putBoolean("hasfilePath",true);
                object.putString("filePath",localPath);
                promise.resolve(object);
            }else{
                WritableMap object = Arguments.createMap();
                object.putBoolean("hasfilePath",false);
                promise.resolve(object);
            }
        }catch (Exception e){
            // Errors while checking are reported the same way as a missing file.
            WritableMap object = Arguments.createMap();
            object.putBoolean("hasfilePath",false);
            promise.resolve(object);
        }

    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }
}
