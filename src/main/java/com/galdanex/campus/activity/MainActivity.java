/*
 * Hosts two tabs in a view flipper: a paged list of the user's groups loaded through MemberModel,
 * and a lazily inflated personal panel with profile, share, feedback, settings and help rows.
 * Network replies arrive in OnMessageResponse, which routes by URL substring either to a profile
 * refresh or to bindList. bindList fills the adapter, puts guide entries at the head of the first
 * page and advances the page index. A local broadcast receiver, registered in onAfterViews and
 * removed in onDestroy, patches or reloads the list when groups or members change on other
 * screens.
 */
package com.galdanex.campus.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ViewFlipper;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtToast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdanex.campus.R;
import com.galdanex.campus.adapter.GroupAdapter;
import com.galdanex.campus.config.ConfigUtils;
import com.galdanex.campus.model.MemberModel;
import com.galdanex.campus.protocol.API;
import com.galdanex.campus.protocol.GroupInfo;
import com.galdanex.campus.protocol.GuideEnum;
import com.galdanex.campus.protocol.MemberInfo;
import com.galdanex.lib.framework.BusinessResponse;
import com.galdanex.lib.util.JsonUtil;
import com.galdanex.lib.util.StringUtils;
import com.galdanex.lib.util.UIHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_main)
public class MainActivity extends
		_PullRefreshActivity<ListView> implements BusinessResponse,
		View.OnClickListener {

	/**
	 * Request codes checked in onActivityResult: group creation reloads the list, and a settings
	 * return re-fetches the profile.
	 */
	private static final int CODE_GROUP_CREATE = 10001;
	private static final int CODE_INFO = 11001;

	private GroupAdapter mGroupAdapter;

	@ViewById
	PullToRefreshListView pullListView;

	@ViewById
	ViewFlipper viewFlipper;
	
	private MemberModel model;

	//定义一个broadcastReceiver广播接收器
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * For UPDATE, finds the first adapter item whose id matches groupId ignoring case and copies
	 * the new avatar and name into it in place. DELETE and member CHANGED instead reload the whole
	 * list through onLoadData. UPDATE broadcasts must carry groupId, because equalsIgnoreCase is
	 * called on it.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 更新了圈子
			if (action.equalsIgnoreCase("com.galdanex.campus.group.UPDATE")) {
				String groupId = intent.getStringExtra("groupId");
				for (GroupInfo info : mGroupAdapter.getList()) {
					if (groupId.equalsIgnoreCase(info.getId())) {
						info.setAvatar(intent.getStringExtra("avatar"));
						info.setName(intent.getStringExtra("name"));
						break;
					}
				}
				// The adapter is refreshed whether or not any item matched.
				mGroupAdapter.notifyDataSetChanged();
			}else if (action.equalsIgnoreCase("com.galdanex.campus.group.DELETE")) {
				// 删除了圈子
				onLoadData(pullListView);
			}else if (action.equalsIgnoreCase("com.galdanex.campus.group.member.CHANGED")) {
				// 增加或者删除了好友
				onLoadData(pullListView);
			}
		}
	};

	@AfterViews
	void onAfterViews() {
		// The model needs this activity as a listener before _loadData runs, because the reply
		// comes back through OnMessageResponse.
		model = new MemberModel(this);
		model.addResponseListener(this);
		mGroupAdapter = new GroupAdapter(this, new ArrayList<GroupInfo>());
		pullListView.setAdapter(mGroupAdapter);
		// Pulling stays disabled until bindList receives a non-empty page and calls
		// setModeListener.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		_loadData();

		// Checking tab1 fires tabGroupChanged, which shows the flipper child given by that tab's
		// tag.
		aq.find(R.id.tab1).checked(true);

		// 分享模版
		YtTemplate.init(this);
		
		// 注册接收器
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// These action strings must match the ones compared in mReceiver; an action left out of
		// the filter never reaches it.
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdanex.campus.group.UPDATE");
        filter.addAction("com.galdanex.campus.group.DELETE");
        filter.addAction("com.galdanex.campus.group.member.CHANGED");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        
        // 友盟统计开启加密
        AnalyticsConfig.enableEncrypt(true);
        //友盟升级
        UmengUpdateAgent.update(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips cleanup when onDestroy runs before onAfterViews has set the
		// manager; releasing the share template depends on the same condition.
		if(mLocalBroadcastManager != null){
			YtTemplate.release(this);
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void _loadData() {
		// Requests the page stored on pullListView. bindList increments that index after each
		// reply, so repeated calls fetch successive pages.
		model.getGroupList(getPageIndex(pullListView), API.PAGE_SIZE);
	}

	private void initMyTab() {
		// Reads the cached current member from preferences. OnMessageResponse rewrites the
		// "member" entry before calling this again, so the panel shows the refreshed profile.
		MemberInfo data = ConfigUtils.getCurrentInfo(this);
		aq.find(R.id.userAvator).avatar(data.getAvatar());
		aq.find(R.id.userName).text(data.getRealname());
		aq.find(R.id.userDesc).text(data.getSchool_name() + "/"
				+ data.getDepartment());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.row_setting:
			// Opened for a result with CODE_INFO, so returning RESULT_OK triggers model.getMyInfo.
			startRightInForResult(new Intent(this, UserSetActivity_.class), CODE_INFO);
			break;
		case R.id.row_share://分享精彩
			 shareApp();//调用分享
			break;
		case R.id.row_feedback:
			startRightIn(FeedbackActivity_.class);
			break;
		case R.id.row_help://使用帮助
			Intent helpIntent = new Intent(this,_WebViewActivity_.class);
			helpIntent.putExtra("title", "使用帮助");
			helpIntent.putExtra("url", "http://m.app.example/help");
			startRightIn(helpIntent);
			break;
		}
	}
	
	/**
	 * 获取本手机所有安装包的信息
	 */
	public void getAppInfo() {  
	    PackageManager pm = getPackageManager();  
	    // GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data.
	    // Each entry's label, version name and package name are printed to standard output.
	    List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);  
	    for (PackageInfo packageInfo : pakageinfos) {
	        //  packageInfo.packageName是包名
	        String str_name = packageInfo.applicationInfo.loadLabel(pm).toString();//找到应用程序的名称
	        String version = packageInfo.versionName;
	        packageInfo.applicationInfo.loadIcon(pm);
	        System.out.println("版本号:" + version + "程序名称:" + str_name + "包名："+packageInfo.packageName);
	    }  
	}
	
	/**启动第三方应用
	 * @param packageName 第三方应用包名
	 */
	private void startAnotherApp(String packageName){
		PackageInfo packageinfo = null;
        try {
        	// Looks up the named package, then queries the launcher activities of that package for
        	// an ACTION_MAIN intent carrying a fixed data URI, and starts the first match by its
        	// explicit component.
        	packageinfo = getPackageManager().getPackageInfo(packageName, 0);
        	if(packageinfo==null)
        		System.out.println("packageInfo==null");
        	else
        		System.out.println("packageInfo!=null");

        	
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        
//      probelm solved:here,you don not need to set the 'action',because it has been done in 'Intent.ACTION_MAIN'.
//      问题解决：这里不需要设置Intent.setAction();Intent的构造函数已经完成了这个工作
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        //跳转到QQ群的id设置
        Uri result = Uri.parse("tencent://groupwpa/?subcmd=all&param=7B2267726F757055696E223A3132323437303034382C2274696D655374616D70223A313434323330353133317D0A");
		resolveIntent.setData(result);
		
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        resolveIntent.setPackage(packageinfo.packageName);
        
        System.out.println("packageInfo.packageName="+packageinfo.packageName);
        
        
        // 通过getPackageManager()的queryIntentActivities方法遍历 
        //使用PackageManager的queryIntentActivities()可以获取符合resolveIntent的Activity信息，包括Activity的android:name，以及其IntentFilter中的信息
        List<ResolveInfo> resolveinfoList = getPackageManager()
        .queryIntentActivities(resolveIntent, 0);

        System.out.println("resolveInfoList.size()="+resolveinfoList.size());
        
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
         // packagename = 参数packname
         String activityPackageName = resolveinfo.activityInfo.packageName;
         // 这个就是我们要找的该APP的LAUCHER的Activity[组织形式：packagename.mainActivityname]
         String className = resolveinfo.activityInfo.name;
         // LAUNCHER Intent
        Intent intent = new Intent(Intent.ACTION_MAIN);
       
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
       
        // 设置ComponentName参数1:packagename参数2:MainActivity路径
        ComponentName cn = new ComponentName(activityPackageName, className);
       
        intent.setComponent(cn);
        startActivity(intent);
        }
	}
	/**
	 * 分享模版
	 */
	private void shareApp() {
		// Fills the share data from string resources and the app drawable, then shows the share
		// popup with its height given as 310dp and converted to pixels. Results are reported to
		// listener.
		ShareData shareData = new ShareData();
		shareData.setIsAppShare(false);
		shareData.setDescription(getString(R.string.share_app_desc));
		shareData.setTitle(getString(R.string.share_app_title));
		shareData.setText(getString(R.string.share_app_desc));
		shareData.setTargetUrl(getString(R.string.share_app_url));
		shareData.setResourceImage(R.drawable.app);
		shareData.setShareType(0);
		
		YtTemplate template = new YtTemplate(MainActivity.this, 1, false);
		template.setScreencapVisible(false);
		// 设置分享内容
		template.setShareData(shareData);
		// 设置模板高度
		template.setPopwindowHeight(UIHelper.dip2px(MainActivity.this, 310));
		// 模版回调
		template.addListeners(listener);
		template.show();
	}

	@Override
	protected void setupListener() {
		super.setupListener();
		// Registers this activity as the item click listener of the group list, after the base
		// class has finished its own setup.
		pullListView.setOnItemClickListener(this);
	}

	@Click
	void btnAddGroup() {
		Intent intent = new Intent(this, GroupCreateActivity_.class);
		// onActivityResult reloads the list when creation returns OK.
		startRightInForResult(intent, CODE_GROUP_CREATE);
	}

	@CheckedChange({ R.id.tab1, R.id.tab2 })
	void tabGroupChanged(CompoundButton button, boolean isChecked) {
		// Unchecked events are ignored. The tag becomes the flipper child index; for index 1 the
		// ViewStub is inflated only the first time, since findViewById no longer finds the stub
		// once it is replaced. Later switches therefore skip the profile and row setup.
		if (isChecked) {
			int index = StringUtils.toInt(button.getTag());

			if (index == 1) {
				ViewStub stub = (ViewStub) findViewById(R.id.stub_my);
				if (stub != null) {
					stub.inflate();

					initMyTab();
					aq.find(R.id.row_share).clicked(this);
					aq.find(R.id.row_feedback).clicked(this);
					aq.find(R.id.row_setting).clicked(this);
					aq.find(R.id.row_help).clicked(this);
				}
			}
			viewFlipper.setDisplayedChild(index);
		}

	}

	@Override
	public void _onItemClick(AdapterView<?> parent, View view, int position) {

		// Guide entries, created by addGuideItems with a GuideEnum, open a web page using the
		// title and url from that enum. Real groups open the group menu with the GroupInfo passed
		// as "data". NEWBIE also passes "guide_newbie", the same preference key addGuideItems
		// checks.
		GroupInfo data = mGroupAdapter.getItem(position);
		Intent intent;
		if (data.getGuide() == null) {
			intent = new Intent(this, GroupMenuActivity_.class);
			intent.putExtra("data", data);
		} else {
			intent = new Intent(this, _WebViewActivity_.class);
			intent.putExtra("title", getString(data.getGuide().getTitle()));
			intent.putExtra("url", data.getGuide().getUrl());
			if (data.getGuide().compareTo(GuideEnum.NEWBIE) == 0) {
				// 新手指引标识
				intent.putExtra("key", "guide_newbie");
			}
		}
		startRightIn(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled here; any other result goes to the superclass.
		if (resultCode == RESULT_OK) {
			if (requestCode == CODE_GROUP_CREATE) {
				onLoadData(pullListView);
			} else if (requestCode == CODE_INFO) {
				model.getMyInfo();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A failed profile reply clears the stored config and returns to login. A successful one
		// caches the "data" object under "member" and redraws the panel.
		if (url.indexOf("/member/info") != -1) {
			if (!isSuccess(jo)) {
				UIHelper.showToast(this, "账号已过期，请重新登录!");
				gotoLogin();
			} else {
				ConfigUtils.putStringPreferences(this, "member", jo
						.optJSONObject("data").toString());
				initMyTab();
			}
		} else if (url.indexOf("/group/mine") != -1) {
			setListEmptyView(pullListView, EMPTY_GROUP);
			if (!isSuccess(jo)) {
				// A failed group list still goes through bindList(null), so the refresh completes
				// and page 1 still gets its guide entries.
				bindList(null);
			} else {
				bindList(jo);
			}
		}
	}

	private void gotoLogin() {
		// Stored config is cleared before the login screen starts; the current activity is
		// finished afterwards.
		ConfigUtils.clear(this);
		startRightIn(UserLoginActivity_.class);
		activityManager.finishActivity();
	}

	/**
	 * Uses the page index stored on the list. The JSON is parsed only when a reply is present;
	 * otherwise items stay empty. Owner flags are set before addGuideItems because it reads
	 * isMaster. Page 1 replaces the adapter data, and later pages append to it. The index is
	 * incremented even after an empty or failed reply, so after page 1 the next _loadData asks for
	 * page 2.
	 */
	private void bindList(JSONObject jo) throws JSONException {
		ListView actualListView = pullListView.getRefreshableView();
		registerForContextMenu(actualListView);

		int pageIndex = getPageIndex(pullListView);
		Type type = new TypeToken<List<GroupInfo>>() {
		}.getType();
		JSONArray array;
		List<GroupInfo> items = new ArrayList<GroupInfo>();
		if (jo != null) {
			array = getDataArray(jo);
			items = JsonUtil.getList(array, type);
			showTip(pageIndex, array);
		}

		for (GroupInfo info : items) {
			info.setMaster(ConfigUtils.isGroupMaster(this, info.getUid()));
		}
		if (pageIndex == 1) {

			addGuideItems(items);
			mGroupAdapter.setData(items);
		} else {
			mGroupAdapter.addList(items);
		}

		// Pulling for more is enabled only once a page returns at least one item.
		if (items.size() > 0) {
			setModeListener(pullListView);
		}

		pullListView.onRefreshComplete();
		setPageIndex(pullListView, ++pageIndex);
	}

	/**
	 * Every guide is inserted at index 0, so the last one inserted ends up first. GROUP and INVITE
	 * exclude each other, because one needs an owned group and the other needs none. For example,
	 * with no owned group, no invite flag and newbie unseen, GROUP and then NEWBIE are inserted,
	 * giving NEWBIE, GROUP, then the real groups.
	 */
	private void addGuideItems(List<GroupInfo> items) {
		boolean hasInvite = ConfigUtils.getBoolean(this, "guide_invite");
		boolean hasCreateGroup = false;
		for (GroupInfo info : items) {
			if (info.isMaster()) {
				hasCreateGroup = true;
				break;
			}
		}

		if (hasInvite && !ConfigUtils.getBoolean(this, "guide_notice")) {
			items.add(0, new GroupInfo(GuideEnum.NOTICE));
		}

		if (hasCreateGroup && !hasInvite) {
			items.add(0, new GroupInfo(GuideEnum.INVITE));
		}

		if (!hasCreateGroup) {
			items.add(0, new GroupInfo(GuideEnum.GROUP));
		}

		if (!ConfigUtils.getBoolean(this, "guide_newbie")) {
			items.add(0, new GroupInfo(GuideEnum.NEWBIE));
		}
	}

	/**
	 * 分享模版的回调接口
	 */
	YtShareListener listener = new YtShareListener() {

		/**
		 * 分享成功
		 **/
		@Override
		public void onSuccess(YtPlatform platform, String stCode) {
			// Only success and pre-share show a toast. Pre-share also dismisses the template popup
			// before sharing proceeds.
			YtToast.showS(MainActivity.this, "分享成功");

		}

		/**
		 * 分享失败
		 **/
		@Override
		public void onError(YtPlatform platform, String error) {

		}

		/**
		 * 分享取消
		 **/
		@Override
		public void onCancel(YtPlatform platform) {

		}

		/**
		 * 分享开始
		 **/
		@Override
		public void onPreShare(YtPlatform platform) {
			YtToast.showS(MainActivity.this, "正在获取分享数据，请稍等...");
			YtTemplate.dismiss();
		}
	};
}
