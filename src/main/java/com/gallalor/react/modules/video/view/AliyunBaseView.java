/*
 * Stacks full-size layers over a player render view. The one- and two-argument constructors
 * delegate to the three-argument one, which calls initVideo, so the render view exists before any
 * subclass constructor body runs.
 */
package com.gallalor.react.modules.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 播放器视图的基类：持有渲染播放器的 AliyunRenderView，子类在 initVideo 里叠加自己的各层
 */
public class AliyunBaseView extends FrameLayout {

    protected AliyunRenderView mAliyunRenderView;

    public AliyunBaseView(Context context) {
        this(context, null);
    }

    public AliyunBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A subclass override of initVideo runs before that subclass's own field initializers, so
        // it cannot rely on them.
        initVideo();
    }

    /**
     * 创建渲染视图，放在最底层
     */
    public void initVideo() {
        mAliyunRenderView = new AliyunRenderView(getContext());
        addSubView(mAliyunRenderView);
    }

    /**
     * 按铺满的大小添加子视图，后添加的在上层
     */
    protected void addSubView(View view) {
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
