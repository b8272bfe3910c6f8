package com.clj.fastble.event;

/**
 * 摇一摇拍照
 */
public class ShakeToTakePicturesEvent {
}
