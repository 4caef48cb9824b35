/*
 * Applies each recommended-games fetch result to RecommendFragment. It stores msg.obj as gameList
 * and sets gameLoaded. On what 0 it attaches a new AppListAdapter when the list is non-empty and
 * sets gameLoadState to 1. On 110 it sets the state to 2 and shows the empty view if "tab2" is
 * current. Any other code leaves gameLoadState unchanged.
 */
package com.cloud.android.layer.view;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cloud.android.miniweatherex.AppListAdapter;

import java.util.ArrayList;

final class GameListHandler extends Handler {

	final RecommendFragment fragment;
	
	GameListHandler(RecommendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
	
		fragment.gameList = (ArrayList) msg.obj;
		fragment.gameLoaded = true;
		
		switch (msg.what) {
		case 0:
			fragment.gameEmptyLayout.setVisibility(LinearLayout.GONE);
			
			if (fragment.gameList != null && fragment.gameList.size() > 0) {
				
				fragment.gameAdapter = new AppListAdapter(fragment.context, fragment.gameList, fragment.gameListView);
				fragment.gameListView.setAdapter(fragment.gameAdapter);
			}
			
			// 获取游戏列表成功
			fragment.gameLoadState = 1;
			break;
		case 110:
			if (fragment.tabHost.getCurrentTabTag().equals("tab2")) {
				fragment.gameListView.setVisibility(ListView.GONE);
				fragment.gameEmptyLayout.setVisibility(LinearLayout.VISIBLE);
			}
			// 获取游戏列表失败
			fragment.gameLoadState = 2;
			break;
		}
	}
}
