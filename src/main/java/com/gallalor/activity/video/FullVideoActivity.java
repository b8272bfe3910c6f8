package com.gallalor.activity.video;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 全屏视频页(AppModule.goVideo 打开)
 */
public class FullVideoActivity extends AppCompatActivity {
}
