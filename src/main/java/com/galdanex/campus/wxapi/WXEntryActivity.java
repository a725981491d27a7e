/*
 * Empty subclass that makes the inherited WXEntryActivity available as an activity in this app's
 * package.
 */
package com.galdanex.campus.wxapi;

public class WXEntryActivity extends cn.pelrito.ytcore.wxapi.WXEntryActivity {

}
