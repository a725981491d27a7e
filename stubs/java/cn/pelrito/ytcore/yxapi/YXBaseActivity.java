package cn.pelrito.ytcore.yxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the share SDK's Yixin callback screen: it has nothing to handle and finishes at once.
 */
public class YXBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
