/*
 * FrameLayout that hosts a video view together with an optional poster image and a centered play
 * button, both looked up again by string tags. setPoster and setFitCenter share the fitCenter flag
 * to pick the poster's scale type. onViewAdded pushes the hideController flag into an
 * AliyunVideoView at the moment it is added, so setHideController must run first. When the
 * native-id tag is set, the parent registers itself with AliyunViewManager under that tag, while
 * url, loop and rejectPlay are only stored here for other code to read.
 */
package com.gallalor.react.modules.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallalor.R;
import com.gallalor.react.views.video.AliyunVideoView;
import com.gallalor.react.views.video.AliyunViewManager;

public class VideoParent extends FrameLayout{
    private boolean loop;
    private boolean fitCenter;
    private boolean hideController;
    private String videoUrl;

    private static final String VIDEO_POSTER = "video_poster";
    private static final String VIDEO_POSTER_BTN = "video_poster_btn";

    private boolean rejectPlay;

    private View.OnClickListener videoBtnClickListener;

    public VideoParent(Context context) {
        this(context, null);
    }

    public VideoParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void addVideoBtn() {
        // Each call adds another 100 by 100 pixel button centered on top of the earlier children.
        // The click listener must be set beforehand, because it is copied only here.
        View btn = new View(getContext());
        btn.setTag(VIDEO_POSTER_BTN);
        btn.setBackgroundResource(R.drawable.play);
        if (videoBtnClickListener != null) {
            btn.setOnClickListener(videoBtnClickListener);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(btn, layoutParams);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // hideController is copied only when the child is added, so later setHideController calls
        // do not reach an existing video view.
        if (child instanceof AliyunVideoView) {
            ((AliyunVideoView) child).setHideController(this.hideController);
        }
    }

    public void setPoster(String posterUrl) {
        SimpleDraweeView simpleDraweeView = findViewWithTag(VIDEO_POSTER);
        // A null or empty url removes the poster view entirely rather than clearing its image.
        if (TextUtils.isEmpty(posterUrl)) {
            if (simpleDraweeView != null) {
                removeView(simpleDraweeView);
            }
        }else {
            if (simpleDraweeView == null) {
                simpleDraweeView = new SimpleDraweeView(getContext());
                simpleDraweeView.setTag(VIDEO_POSTER);
                // Index 0 puts the poster beneath all later children, and it fills the parent in
                // both directions.
                this.addView(simpleDraweeView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // The scale type is reapplied on every call, so it follows the current fitCenter even
            // for a reused poster.
            if (this.fitCenter) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
            simpleDraweeView.setImageURI(posterUrl);
        }
    }

    public void setFitCenter(boolean fitCenter) {
        // Stored for posters that setPoster creates later, and applied now to any existing poster.
        this.fitCenter = fitCenter;
        SimpleDraweeView simpleDraweeView = findViewWithTag(VIDEO_POSTER);
        if (simpleDraweeView != null) {
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            if (fitCenter) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
        }
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        // Only the native-id key triggers registration; other keys are stored as usual.
        if (key == R.id.view_tag_native_id) {
            AliyunViewManager.putVideoParent(tag, this);
        }
    }

    public void setVideoBtnVisible(int visible) {
        // Expects addVideoBtn to have run, since findViewWithTag returns null when no child has
        // the tag. visible takes View.VISIBLE, INVISIBLE or GONE.
        View btn = findViewWithTag(VIDEO_POSTER_BTN);
        btn.setVisibility(visible);
    }

    public void setVideoPosterVisible(int visible) {
        View video_poster = findViewWithTag(VIDEO_POSTER);
        // Without a poster nothing happens.
        if(video_poster != null) {
            video_poster.setVisibility(visible);
        }

    }

    public void setVideoBtnClickListener(View.OnClickListener videoBtnClickListener) {
        // Only buttons that later addVideoBtn calls create get this listener.
        this.videoBtnClickListener = videoBtnClickListener;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isRejectPlay() {
        return rejectPlay;
    }

    public void setRejectPlay(boolean rejectPlay) {
        this.rejectPlay = rejectPlay;
    }

    public void setHideController(boolean hideController) {
        this.hideController = hideController;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
