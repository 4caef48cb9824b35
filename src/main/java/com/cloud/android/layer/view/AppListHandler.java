/*
 * Applies each recommended-apps fetch result to RecommendFragment's shared fields and views. Every
 * message first stores msg.obj as appList, closes the progress dialog and sets appLoaded. The what
 * code then picks a branch: 0 builds and attaches an AppListAdapter, 100 shows a timeout toast,
 * and 10 swaps the apps tab to its empty view.
 */
package com.cloud.android.layer.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cloud.android.miniweatherex.AppListAdapter;

import java.util.ArrayList;

final class AppListHandler extends Handler {

	final RecommendFragment fragment;
	
	AppListHandler(RecommendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		
		fragment.appList = (ArrayList) msg.obj; // 应用列表获取到数据后赋给成员变量appList
		fragment.progressDialog.dismiss();//加载完毕后，取消对话框
		fragment.appLoaded = true;
		Log.i("life", "msg.what=" + msg.what);//显示收到信息里的what
		switch (msg.what) {//判断收到消息里的what的值
		
		
		case 0: {
			 
			fragment.appEmptyLayout.setVisibility(LinearLayout.GONE);//消息正常隐藏应用为空布局
			fragment.gameEmptyLayout.setVisibility(LinearLayout.GONE);//消息正常隐藏游戏为空布局
			//成员变量应用列表不为空
			if (fragment.appList != null && fragment.appList.size() > 0) {
				// Reached only with at least one item; for a null or empty list both empty layouts
				// stay hidden and the list view keeps its earlier state.
				fragment.appListView.setVisibility(ListView.VISIBLE);//应用界面可见
				fragment.appAdapter = new AppListAdapter(fragment.context, fragment.appList,
						fragment.appListView);//创建一个应用列表适配器
				fragment.appListView.setAdapter(fragment.appAdapter);//界面上显示列表内容
			}
			break;
		}		
		case 100:
			// 网络连接超时
			Toast.makeText(fragment.context, "网络连接超时", Toast.LENGTH_SHORT).show();//弹出超时提醒
			break;
		case 10:
			// Views change only while the apps tab "tab1" is current; on another tab this result
			// shows up only in appList and appLoaded.
			if (fragment.tabHost.getCurrentTabTag().equals("tab1")) {//如果当前是应用推荐选项卡
				fragment.appListView.setVisibility(ListView.GONE);//隐藏应用列表
				fragment.appEmptyLayout.setVisibility(LinearLayout.VISIBLE);//显示应用为空布局
				fragment.appLoadingLayout.setVisibility(RelativeLayout.VISIBLE);//显示应用加载布局
				fragment.gameLoadingLayout.setVisibility(RelativeLayout.GONE);//隐藏游戏加载布局
			}
			break;
		}
		
	
	}

}
