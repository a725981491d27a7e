/*
 * Opens the gallery picker with crop extras that ask for a width×height image written to a fixed
 * file. When the activity forwards a successful result, it reports that file's path to the
 * listener. The owner must call onActivityResult from its own onActivityResult, and startActivity
 * must run first, since it sets the output file.
 */
package com.galdanex.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picks a picture from the gallery, cropped into a
 * file, and reports that file's path.
 */
public class PhotoCaptureUtil {

	private static final int REQUEST_GALLERY = 0x11;

	private Activity activity;
	private OnPhotoCaptureListener listener;
	private File outputFile;

	public PhotoCaptureUtil(Activity activity) {
		this.activity = activity;
	}

	public void setOnPhotoCaptureListener(OnPhotoCaptureListener listener) {
		this.listener = listener;
	}

	/**
	 * 从相册选取图片并裁剪为width×height，保存到dir目录下。type只有0（相册）。
	 */
	public void startActivity(int type, int width, int height, String dir) {
		// The file name is fixed, so each pick overwrites the previous picture in dir.
		outputFile = new File(dir, "photo_capture.jpg");
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// Aspect ratio and output size use the same numbers; for example, 200 and 200 ask for a
		// square 200×200 crop.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled picks are ignored, and without a listener the result
		// is dropped.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GALLERY && listener != null) {
			// The path is reported without checking that the picker actually wrote the file.
			listener.onPhotoCaptured(outputFile.getAbsolutePath());
		}
	}

	public interface OnPhotoCaptureListener {
		void onPhotoCaptured(String path);
	}

}
