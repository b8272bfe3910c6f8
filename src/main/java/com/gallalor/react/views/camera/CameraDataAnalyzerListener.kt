/*
 * Declares callbacks for a preparation stage and a single training set, each with a start,
 * progress and outcome hook carrying anchor data and, after the start, a pose Result.
 */
package com.gallalor.react.views.camera

import com.gallalor.react.views.camera.bean.CameraAnchorData
import com.gallalor.react.views.camera.bean.SdkOneTrain
import com.unicom.healthcloud.pose.entity.Result

/**
 * 回调监听
 */
interface CameraDataAnalyzerListener {
    fun prepareTrainingActionStart(data: List<CameraAnchorData>?)
    /**
     * Unlike the other callbacks, data here is non-null and the tip is plain text rather than a
     * Result.
     */
    fun prepareTrainingActionFail(data: List<CameraAnchorData>, tip: String)
    fun prepareTrainingActionUpdating(data: List<CameraAnchorData>?, tip: Result)
    fun prepareTrainingActionSuccess(data: List<CameraAnchorData>?, tip: Result)
    fun oneTrainingActionStart(data: List<CameraAnchorData>?)
    fun duringOneTraining(data: List<CameraAnchorData>?, tip: Result)
    fun oneTrainingActionEnd(data: List<CameraAnchorData>?, tip: Result, oneTrainResult: SdkOneTrain)
}
