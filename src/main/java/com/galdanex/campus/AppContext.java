/*
 * Application subclass that hands itself to AQUtility as the context at startup and keeps two
 * default bitmaps, decoded from drawable resources, in static fields that getPreset returns to any
 * caller.
 */
package com.galdanex.campus;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.androidquery.util.AQUtility;

public class AppContext extends Application
{
	private static Bitmap avatorBitmap = null;
	private static Bitmap groupBitmap = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		AQUtility.setContext(this);
		
		// Decoded once at startup and shared by every caller through getPreset.
		avatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avator);
		groupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_group);
	}

	@Override
	public void onTerminate()
	{
		avatorBitmap = null;
		groupBitmap = null;
		super.onTerminate();
	}

	/**
	 * Type 0 gives the default avatar; any other value, negatives included, gives the group
	 * bitmap. Both are null before onCreate and after onTerminate.
	 */
	public static Bitmap getPreset(int type)
	{
		return type == 0 ? avatorBitmap : groupBitmap;
	}

}
