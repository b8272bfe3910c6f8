/*
 * Base for one network request run on the pool. call() sends the request through
 * ElneriaHttpRequest and parses the JSON reply into a ResponseEntity, which the subclass turns
 * into T with backResponse. The outcome goes to a main-looper Handler that calls duUi on success
 * or onError on failure. ComparableFutureTask must set the future, request entity and context
 * before call() runs, because every step reads them, and each delivery is skipped if the future
 * reports cancelled.
 */
package com.elneria.sdk.ThreadPoolExecutor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elneria.sdk.internet.RequestEntity;
import com.elneria.sdk.internet.ResponseEntity;
import com.elneria.sdk.util.OkHttpUtilsElneria;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallable<T> implements Callable<T> {
    private Context mContext;
    private FutureTask futureTask;
    private RequestEntity requestEntity;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public FutureTask getFutureTask() {
        return futureTask;
    }

    public void setFutureTask(FutureTask futureTask) {
        this.futureTask = futureTask;
    }

    public RequestEntity getRequestEntity() {
        return requestEntity;
    }

    public void setRequestEntity(RequestEntity requestEntity) {
        this.requestEntity = requestEntity;
    }


    /**
     * Returns null as soon as the request is enqueued, so the FutureTask finishes before any
     * reply; the real result arrives later through the handler.
     */
    @Override
    public T call()  {
        try {
            backRespose(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failure becomes message 2 with an ElneriaError that wraps the
                    // IOException, keeping the default code -1.
                    if (!futureTask.isCancelled()){
                        Message message=new Message();
                        message.what=2;
                        message.obj=new ElneriaError(e);
                        handler.sendMessage(message);
                    }


                }
                @Override
                public void onResponse(Call call, Response response)  {
                    if (!futureTask.isCancelled()){
                        parserResponse(response);
                    }

                }

            });

        } catch (IOException e) {
            e.printStackTrace();
           // An IOException thrown while building or sending the request is reported the same way
           // as a network failure.
           if (!futureTask.isCancelled()){
               Message message=new Message();
               message.what=2;
               message.obj=new ElneriaError(e);
               handler.sendMessage(message);
           }

        }
        return null;
    }

    /**
     * 回调
     * @param callback
     */
    private void backRespose(Callback callback) throws IOException {
        // Default base URL, replaced by OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE whenever
        // RequestEntity.appver is not "100".
        String url="http://172.17.0.20:8085/v1/api/";

        // Only GET and POST are handled; any other type, such as POSTJSON, sends nothing, so
        // neither duUi nor onError is ever called.
        switch (getRequestEntity().getHttpType()){
            case ElneriaHttpRequest.GET :
                if (!RequestEntity.appver.equals("100")) {
                    url= OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE;
                }
                ElneriaHttpRequest.elneriaGet(getRequestEntity(), url, getmContext(), callback);
                break;
            case ElneriaHttpRequest.POST :
                if (!RequestEntity.appver.equals("100")) {
                    url= OkHttpUtilsElneria.URL_JAVA_FOR_RELEASE;
                }
                ElneriaHttpRequest.elneriaPost(getRequestEntity(), url, getmContext(), callback);
                break;
        }
    }
    /**
     * Takes the code from resultDTO.code, else the top-level code, else leaves it at -1. Codes 200
     * and 0 go to backResponse and duUi. Codes 9799, 9985 and 9984 are dropped with no callback.
     * Every other code, including -1, reaches onError with that code, so {"code":500,...} gives an
     * ElneriaError with code 500.
     */
    private  void parserResponse(Response response){
        int code=-1;
        try {
            // Reads the whole body as text; a read failure lands in the IOException branch below.
            String str =response.body().string();
            if (null != str)Log.i("nethttp","响应:"+str);
            // A body that is not a JSON object throws JSONException and is reported through
            // onError.
            JSONObject jsonObject= new JSONObject(str);

            if (jsonObject.has("resultDTO")){
                code=jsonObject.getJSONObject("resultDTO").getInt("code");
            }else if (jsonObject.has("code")){
                code= jsonObject.getInt("code");
            }
            if (code == 200 || code == 0) {
                // backResponse runs on the OkHttp callback thread, not the main thread; a
                // JSONException it throws goes to the error path.
                T result = backResponse(getRespose(jsonObject));
                if (!futureTask.isCancelled()){
                    Message  message=new Message();
                    message.what=1;
                    message.obj=result;
                    handler.sendMessage(message);
                }

            }else if (code != 9799 && code != 9985 && code != 9984){
                ResponseEntity responseEntity=getRespose(jsonObject);
                if (!futureTask.isCancelled()){
                    Message message=new Message();
                    message.what=2;
                    message.obj=new ElneriaError(new Exception(responseEntity.getMessage())).setErrorCode(code);
                    handler.sendMessage(message);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            if (!futureTask.isCancelled()){
                Message message=new Message();
                message.what=2;
                message.obj=new ElneriaError(new Exception(e));
                handler.sendMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!futureTask.isCancelled()){
                Message message=new Message();
                message.what=2;
                message.obj=new ElneriaError(new Exception(e));
                handler.sendMessage(message);
            }
        }
    }
    /**
     * Handles three reply shapes. A "result" key goes straight to the ResponseEntity constructor.
     * A "resultDTO" key supplies method, code and resp from inside that object. Otherwise the
     * top-level code is required, since a missing one throws JSONException. In that last shape the
     * result is the data object, null when data is JSON null, or the whole object when there is no
     * data key; so {"code":0,"data":null} gives a null result and {"code":0,"name":"x"} gives the
     * whole object.
     */
    private ResponseEntity getRespose(JSONObject jsonObject) throws JSONException {
        ResponseEntity respose;
        if (jsonObject.has("result")) {
            respose = new ResponseEntity(jsonObject);
        } else if (jsonObject.has("resultDTO")) {
            JSONObject resultDTO = jsonObject.getJSONObject("resultDTO");
            respose = new ResponseEntity();
            if (resultDTO.has("method")) {
                respose.setMethod(resultDTO.getString("method"));
            }
            respose.setCode(resultDTO.getInt("code")+"");
            if (resultDTO.has("resp")) {
                respose.setResult(resultDTO.getJSONObject("resp"));
            }
            respose.setJsonObject(jsonObject);
        } else {
            respose = new ResponseEntity();
            respose.setJsonObject(jsonObject);
            respose.setCode(jsonObject.getInt("code")+"");
            if (jsonObject.has("method")) {
                respose.setMethod(jsonObject.getString("method"));
            }
            if(jsonObject.has("data")){
                if(!jsonObject.isNull("data")){
                    respose.setResult(jsonObject.getJSONObject("data"));
                }else{
                    respose.setResult(null);
                }
            }else{
                respose.setResult(jsonObject);
            }

        }

        return  respose;
    }

    /**
     * 回应
     * @param responseEntity
     * @return
     */
    public abstract T backResponse(ResponseEntity responseEntity) throws JSONException;

    /**
     * 在主线程里面
     * @param result
     */
    public abstract void duUi(T result);
    /**
     * Usually runs on the main thread through the handler, but PicThreadPoolExecutor.sumitRequest
     * also calls it directly on the caller's thread when offline or when submission fails.
     */
    public abstract void onError(ElneriaError elneriaError);



    /**
     * Bound to the main looper, so duUi and onError run on the UI thread whichever thread posts;
     * what 1 means success and what 2 means error.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1  :duUi((T)msg.obj);break;
                case 2  :onError((ElneriaError) msg.obj);break;
            }
        }
    };

}
