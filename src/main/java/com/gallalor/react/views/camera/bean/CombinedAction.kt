/*
 * Groups a named list of TrainAction entries under one numeric id.
 */
package com.gallalor.react.views.camera.bean

data class CombinedAction(var id: Long, var actionGroupName: String, var actionGroupDataList:List<TrainAction>)
