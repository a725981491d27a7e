/*
 * Compile-time settings: a debug switch and the server base addresses for development and
 * production builds.
 */
package com.galdanex.lib.framework;

public class AppConst {

	// DEBUG开关 true为开发状态，false为生产打包
	public static final boolean DEBUG = true;
	
	public static final String SERVER_DEVELOPMENT = "https://api.school-app.example/v2";
	
	public static final String SERVER_PRODUCTION = "https://api.school-app.example/v2";
}
