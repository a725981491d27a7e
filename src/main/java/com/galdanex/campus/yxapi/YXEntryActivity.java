/*
 * Empty subclass that makes YXBaseActivity available as an entry activity in this app's package.
 */
package com.galdanex.campus.yxapi;

import cn.pelrito.ytcore.yxapi.YXBaseActivity;

public class YXEntryActivity extends YXBaseActivity {

}
