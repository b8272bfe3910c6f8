/*
 * Inflates the loading layout directly into this FrameLayout, so adding the view as a layer is
 * enough to show it.
 */
package com.gallalor.react.modules.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gallalor.databinding.AlivcDialogLoadingBinding;

/**
 * 加载中的提示，居中显示在播放器上
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        AlivcDialogLoadingBinding.inflate(LayoutInflater.from(context), this, true);
    }
}
