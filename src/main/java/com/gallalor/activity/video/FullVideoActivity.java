/*
 * Full-screen player screen. It builds an AliyunVodPlayView as the whole content, loads the URL of
 * the VideoParent that currently holds the shared video view, and forwards resume, stop and
 * destroy to the player.
 */
package com.gallalor.activity.video;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gallalor.react.modules.video.view.AliyunVodPlayView;
import com.gallalor.react.modules.video.view.VideoParent;
import com.gallalor.react.views.video.AliyunVideoView;
import com.gallalor.react.views.video.AliyunViewManager;

/**
 * 全屏视频页(AppModule.goVideo 打开)
 */
public class FullVideoActivity extends AppCompatActivity {
  private AliyunVodPlayView playView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hides the status bar for the whole window before any content is set.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    playView = new AliyunVodPlayView(this);
    setContentView(playView);
    // goVideo 不传链接:播放视频控件此刻所在 VideoParent 的视频,没有时播放器空闲
    AliyunVideoView videoView = AliyunViewManager.getVideoView();
    // The instanceof check also rejects a null parent, so a detached video view leaves no source
    // set.
    if (videoView != null && videoView.getParent() instanceof VideoParent) {
      playView.setDataSource(((VideoParent) videoView.getParent()).getVideoUrl());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    playView.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    playView.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    playView.onDestroy();
  }
}
