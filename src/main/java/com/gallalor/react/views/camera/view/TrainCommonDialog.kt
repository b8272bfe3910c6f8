/*
 * Shows a two-button message dialog that cannot be cancelled and is sized to half the screen
 * width. Construction inflates the layout and resolves the two button colors. showDialog fills in
 * the text, colors and click handlers on every call and then shows the dialog, and onCreate
 * attaches the layout on the first show. The show override applies the cancel rule and the window
 * size each time the dialog appears.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.gallalor.R
import com.gallalor.databinding.DialogTrainLeaveTwoMinuteBinding

class TrainCommonDialog(context: Context) : AlertDialog(context) {

    private val binding = DialogTrainLeaveTwoMinuteBinding
        .inflate(LayoutInflater.from(context))
    private val trainBlueColor = context.resources.getColor(
        R.color.train_dialog_btn_blue_color
    )
    private val trainGrayColor = context.resources.getColor(
        R.color.train_dialog_btn_gray_color
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    /**
     * @param title 标题，可为空
     * @param desc 显示信息
     * @param leftButtonText 左边的按钮
     * @param rightButtonText 右边的按钮
     * @param leftButtonClick 左边的按钮的监听器
     * @param rightButtonClick 右边的按钮的监听器
     * @param isLeftBlueColor 左边的显示颜色是不是蓝色
     */
    fun showDialog(
        title: String? = "",
        desc: String,
        leftButtonText: String,
        rightButtonText: String,
        leftButtonClick: (() -> Unit)? = null,
        rightButtonClick: (() -> Unit)? = null,
        isLeftBlueColor: Boolean = false
    ): AlertDialog {
        // A null or empty title hides the title row, and any other value makes it visible again,
        // so a title from an earlier call cannot linger.
        if (title.isNullOrEmpty()) {
            binding.trainDialogTitle.visibility = View.GONE
        } else {
            binding.trainDialogTitle.visibility = View.VISIBLE
            binding.trainDialogTitle.text = title
        }
        binding.trainDialogDesc.text = desc
        binding.btnTrainDialogLeft.text = leftButtonText
        binding.btnTrainDialogRight.text = rightButtonText
        // Exactly one button is blue: true gives a blue left button and a gray right one, and
        // false gives the reverse.
        if (isLeftBlueColor) {
            binding.btnTrainDialogLeft.setTextColor(trainBlueColor)
            binding.btnTrainDialogRight.setTextColor(trainGrayColor)
        } else {
            binding.btnTrainDialogLeft.setTextColor(trainGrayColor)
            binding.btnTrainDialogRight.setTextColor(trainBlueColor)
        }
        // Each call replaces the earlier handlers; a click runs the optional callback and then
        // always dismisses.
        binding.btnTrainDialogLeft.setOnClickListener {
            leftButtonClick?.invoke()
            dismiss()
        }
        binding.btnTrainDialogRight.setOnClickListener {
            rightButtonClick?.invoke()
            dismiss()
        }

        // Dismissing first makes a dialog that is already visible go through show again with the
        // new content.
        if (isShowing) dismiss()
        show()
        return this
    }

    override fun show() {
        // Back presses and outside taps cannot close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false)
        super.show()
        //设置 dialog 显示大小
        val windowManager = window?.windowManager ?: return
        val display = windowManager.defaultDisplay
        val params = window!!.attributes
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = (display.width * 0.5).toInt()
        params.gravity = Gravity.CENTER
        window!!.attributes = params
    }

}
