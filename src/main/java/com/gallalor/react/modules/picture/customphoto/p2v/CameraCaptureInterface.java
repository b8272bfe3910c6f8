/*
 * Callback contract reporting a capture result code, file path and picture name.
 */
package com.gallalor.react.modules.picture.customphoto.p2v;

interface CameraCaptureInterface {
	void returnPath(int code, String path, String picName);
}
