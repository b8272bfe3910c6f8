/*
 * Anchor point coordinates with error and credibility flags, and checks over anchor lists.
 */
package com.gallalor.react.views.camera.bean

data class CameraAnchorData(
    var x: Float,
    var y: Float,
    /**
     * 是否识别错误
     */
    var isError: Boolean = false,
    /**
     * 是否可信
     */
    var isCredible: Boolean = true
)

fun List<CameraAnchorData>.isError(): Boolean {
    return any { it.isError }
}

/***MARK 根据[CameraAnchorData.isCredible]为false来统计不可信数量，如果有过多的不可信则该数据不可用**/
fun List<CameraAnchorData>.isCredible(): Boolean {
    var sum = 0
    forEach {
        if (!it.isCredible)
            sum++
    }
    // At most 10 non-credible anchors pass: 11 gives false, an empty list true.
    return sum <= 10
}
