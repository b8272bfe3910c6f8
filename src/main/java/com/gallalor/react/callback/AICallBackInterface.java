/*
 * Declares a single callback receiving one AI training result as flat parameters;
 * AndroidCommonModule implements it to resolve a JavaScript promise.
 */
package com.gallalor.react.callback;

public interface AICallBackInterface {

    public void onAITrainResult(int
     msgtype,String actionName,int actionNum,String healthActionGroupInfo,String model,int healthTestId,String actionId,String timeStamp,
    int timeNum,String startTime,String endTime,int times,String consume,int grade,String motto,String duration,int differentiate,
    String recordImg);
}
