/*
 * Provides helpers for a camera training screen: checking and requesting the camera permission,
 * building count texts with the number enlarged, and building fixed sample actions. The permission
 * request is asynchronous, so its callbacks report grant or denial later, while the method returns
 * only the state at the moment of the call. The three text builders share one pattern. Each
 * formats a string resource with the number, finds the first place the number's digits appear in
 * the result, and covers them with an absolute-size span.
 */
package com.gallalor.react.views.camera.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.gallalor.R
import com.gallalor.app.global.Global
import com.gallalor.react.views.camera.bean.CombinedAction
import com.gallalor.react.views.camera.bean.TrainAction
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

const val TRAIN_DEBUG = false

object TrainUtil {
    val pic =
        "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fphoto.16pic.com%2F00%2F86%2F34%2F16pic_8634720_b.jpg&refer=http%3A%2F%2Fphoto.16pic.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1637285274&t=9b10020533e50f520593f534c36674b8"
    /**
     * Built once, when the object is first used, from the external storage root. Every sample
     * action below uses it as its video path.
     */
    val path = "${Environment.getExternalStorageDirectory().path}/DCIM/Camera/test.mp4"

    /**
     * Both hasPermissions and checkCameraPermission read this array, so adding a permission here
     * makes both of them check it.
     */
    private val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)
    private const val PERMISSIONS_REQUEST_CODE = 10

    /**
     * 检测摄像头权限
     */
    fun hasPermissions(context: Context) = PERMISSIONS_REQUIRED.all {
        // all() needs every listed permission to be granted, and it returns true for an empty
        // array.
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 请求获取摄像头权限
     */
    fun checkCameraPermission(context: Context?): Boolean {
        // With no context nothing is checked or requested, and the caller is told the permission
        // is missing.
        if (context == null) {
            return false
        }
        val permissions = PERMISSIONS_REQUIRED
        //检测是否有摄像头权限
        val granted = XXPermissions.isGranted(context, permissions)
        // The request is launched only when the permission is missing. Its callbacks run after
        // this method has returned false, so a caller must check again (for example with
        // hasPermissions) after the user answers.
        if (!granted) {
            //请求方式和回调
            XXPermissions.with(context)
                .permission(permissions)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        Global.showToast("授权成功")
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        // never means the user has denied the permission permanently. The dialog
                        // can't be cancelled by tapping outside it: the neutral button only
                        // dismisses it, and the positive button opens the permission settings page
                        // for the same permissions.
                        if (never) {
                            AlertDialog.Builder(context)
                                .setTitle("授权提示")
                                .setMessage("需要开启摄像头权限")
                                .setCancelable(false)
                                .setNeutralButton(
                                    "取消"
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                }.setPositiveButton(
                                    "去开启"
                                ) { _, _ ->
                                    //权限被拒绝，则进入权限设置页面
                                    XXPermissions.startPermissionActivity(context, permissions)
                                }
                                .create().show()
                        } else {
                            Global.showToast("获取摄像头权限失败")
                        }
                    }
                })
        }
        return granted
    }

    /**
     * 获取当前第几个和总数的文本
     */
    fun getCountOfTotalText(context: Context, count: Int, totalCount: Int): CharSequence {
        // getDimensionPixelOffset turns the sp_40 dimension into whole pixels, which is the unit
        // the int AbsoluteSizeSpan constructor expects.
        val textSize = context.resources.getDimensionPixelOffset(R.dimen.sp_40)
        val countText = count.toString()
        val totalCountText = totalCount.toString()
        val text = context.getString(R.string.train_count, countText, totalCountText)
        val spannable =
            SpannableString(text).apply {
                // The span covers the first match of the count's digits in the formatted text. For
                // example, count 2 and total 10 give countText "2" and a span of one character
                // starting at the first '2'.
                val start = text.indexOf(countText)
                val end = start + countText.length
                //放大
                setSpan(AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        return spannable
    }

    /**
     * 目标完成 次数/秒数
     */
    fun getTargetCountTimingText(context: Context, data: TrainAction): CharSequence {
        val textSize = context.resources.getDimensionPixelOffset(R.dimen.sp_30)
        // The style flag picks the number and the template together: count style uses
        // completeCount with the count string, and otherwise completeTime with the seconds string.
        val (numberText, text) = if (data.isCountStyle) {
            val countText = data.completeCount.toString()
            Pair(countText, context.getString(R.string.train_target_count, countText))
        } else {
            val countText = data.completeTime.toString()
            Pair(countText, context.getString(R.string.train_target_second, countText))
        }
        val spannable = SpannableString(text).apply {
            // As in getCountOfTotalText, only the first appearance of the number's digits is
            // enlarged.
            val start = text.indexOf(numberText)
            val end = start + numberText.length
            //放大
            setSpan(AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * 一共x个动作
     */
    fun getAllActionText(context: Context, count: Int): CharSequence {
        val textSize = context.resources.getDimensionPixelOffset(R.dimen.sp_30)
        val countText = count.toString()
        // Only the count fills the template, and its digits get the sp_30 size.
        val text = context.getString(R.string.train_have_number_action, countText)
        val spannable =
            SpannableString(text).apply {
                val start = text.indexOf(countText)
                val end = start + countText.length
                //放大
                setSpan(AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        return spannable
    }

    /**
     * Fixed sample plan of three actions, all sharing the same video path and picture.
     */
    fun getTestListData(): CombinedAction {
        val listData =
            listOf(
                    TrainAction(1, "深蹲", path, pic, 2, 3, 500),
                    TrainAction(2, "弓步蹲(右腿在下)", path, pic, 2, 3, 8000),
                    TrainAction(3, "壶摆", path, pic, 2, 3, 2000)
                )
        return CombinedAction(1, "运动计划名称A", listData)
    }

    /**
     * Returns a new action with the same arguments as the first entry of getTestListData.
     */
    fun getTestData(): TrainAction {
        return TrainAction(1, "深蹲", path, pic, 2, 3, 500)
    }
}
