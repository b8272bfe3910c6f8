/*
 * Carries an action id together with its time and grade, both kept as strings.
 */
package com.gallalor.react.views.camera.bean

data class UploadHealthActionGroupInfo(var actionId: Long,var timeNum: String,var grade: String)
