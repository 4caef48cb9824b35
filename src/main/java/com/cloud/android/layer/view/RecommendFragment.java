/*
 * Shows recommended apps and games under two tabs, "tab1" and "tab2", each with its own ListView,
 * loading layout and empty layout. onCreateView builds the tabs and views and attaches the
 * item-click and tab-change listeners. loadApps and loadGames start fetch threads that are handed
 * this fragment. AppListHandler and GameListHandler write the resulting lists, adapters and load
 * flags into this fragment's package-private fields. A LayerUpdateReceiver is registered in
 * onResume and unregistered in onPause, so it receives broadcasts only while the fragment is
 * resumed.
 */
package com.cloud.android.layer.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cloud.android.miniweatherex.AppContext;
import com.cloud.android.miniweatherex.AppListAdapter;
import com.cloud.android.miniweatherex.R;

import java.util.ArrayList;

/**
 * 推荐应用或推荐游戏Fragment
 */
public class RecommendFragment extends Fragment {

	/**
	 * Set to the hosting activity in onCreateView; both handlers use it to build adapters and
	 * toasts, so it must be set before any result arrives.
	 */
	Context context = null;
	private View rootView;
	
	TabHost tabHost = null;
	private TabSpec appTabSpec;
	private TabSpec gameTabSpec;
	
	ListView appListView;
	ListView gameListView;
	
	RelativeLayout appLoadingLayout;// 应用推荐容器
	RelativeLayout gameLoadingLayout;// 游戏推荐容器
	
	LinearLayout appEmptyLayout;
	LinearLayout gameEmptyLayout;
	
	ProgressDialog progressDialog = null; // 补助加载对话框
	
	private TabWidget tabWidget;
	
	/**
	 * Set to true by the matching handler whenever a result message arrives, whether the fetch
	 * succeeded or failed.
	 */
	boolean appLoaded = false;
	boolean gameLoaded = false;
	
	int gameLoadState = 0; // 游戏推荐加载状态 0：未加载 1：加载成功 2：加载失败
	
	// 应用推荐
	ArrayList appList = null;
	AppListAdapter appAdapter;
	/**
	 * Built when the fragment is constructed, so the Handler binds to that thread's Looper and
	 * handleMessage runs on that thread.
	 */
	Handler appHandler = new AppListHandler(this);
	
	// 游戏推荐
	ArrayList gameList = null;
	AppListAdapter gameAdapter;
	Handler gameHandler = new GameListHandler(this);

	private LayerUpdateReceiver updateReceiver;
	
	@Override 
	public final View onCreateView(LayoutInflater inflater, 
	                  ViewGroup container, android.os.Bundle savedInstanceState) {
		
		// Inflated without a parent, so this call does not apply the XML root's layout parameters.
		rootView = inflater.inflate(R.layout.recommend_tab, null);
		context = getActivity();
		
		// 选项卡
		tabHost = (TabHost)rootView.findViewById(R.id.appTabHost);
		// setup() has to run before addTab because this TabHost is found by id rather than
		// provided by a TabActivity.
		tabHost.setup();
		
		LayoutInflater inflaterTab = LayoutInflater.from(context);
		
		// 添加选项卡
		appTabSpec = tabHost.newTabSpec("tab1");
		gameTabSpec = tabHost.newTabSpec("tab2");
		
		tabHost.addTab(appTabSpec
				.setIndicator(inflaterTab.inflate(R.layout.apps_bar, null)) 
				.setContent(R.id.apps_list) );
		
		tabHost.addTab(gameTabSpec
				.setIndicator(inflaterTab.inflate(R.layout.game_bar, null))
				.setContent(R.id.games_list));
		
		
		// The TabWidget children follow the order in which the tabs were added: index 0 is the
		// apps tab and index 1 the games tab.
		View app = tabHost.getTabWidget().getChildAt(0);
		View game = tabHost.getTabWidget().getChildAt(1);
		
		int layoutMode = AppContext.layoutMode;
		
		// 不同布局模式下tab控件样式不一样
		TextView appTabText = (TextView)app.findViewById(R.id.apps_tip);
		TextView gameTabText = (TextView)game.findViewById(R.id.game_tip);
		
		// Both branches set the same labels; mode 1 uses the gn_list_select background with white
		// text, and every other mode uses list_selector with black text.
		if ( layoutMode == 1 ) {
		
			appTabText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gn_list_select));
			appTabText.setTextColor(context.getResources().getColor(android.R.color.white));
			appTabText.setText("应用推荐");
			gameTabText.setText("游戏推荐");
			gameTabText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gn_list_select));
			gameTabText.setTextColor(context.getResources().getColor(android.R.color.white));
			
		} else {
			
			appTabText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_selector));
			appTabText.setTextColor(context.getResources().getColor(android.R.color.black));
			gameTabText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_selector));
			gameTabText.setTextColor(context.getResources().getColor(android.R.color.black));
			
			appTabText.setText("应用推荐");
			gameTabText.setText("游戏推荐");
		}
		
	
		
		// 应用推荐
		appListView = (ListView) rootView.findViewById(R.id.apps_list);
		appListView.setDividerHeight(0);
		
		tabWidget = (TabWidget) rootView.findViewById(android.R.id.tabs);

		gameListView = (ListView) rootView.findViewById(R.id.games_list);
		gameListView.setDividerHeight(0);
		
		// 加载动画容器
		appLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.layer_app_loading);
		gameLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.layer_game_loading);
		
		appEmptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_app_layout);
		gameEmptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_game_layout);
		
		// The apps loading layout starts visible and the games one invisible, matching the first
		// added tab being the one shown.
		appLoadingLayout.setVisibility(RelativeLayout.VISIBLE);
		gameLoadingLayout.setVisibility(RelativeLayout.INVISIBLE);
		
		// 加载对话框
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		
		// 设置监听器
		appListView.setOnItemClickListener(new AppItemClickListener(this)); 
		gameListView.setOnItemClickListener(new GameItemClickListener(this));
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		
        return rootView; 
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		// 注册广播监听器
		updateReceiver = new LayerUpdateReceiver(this); 
		IntentFilter filter = new IntentFilter();  
		filter.addAction("ConnectTimeoutException");
		filter.addAction("DownLoadSuccess");
		filter.addAction("ErrorDownLoad");
		filter.addAction("StartDownLoad");
		context.registerReceiver(updateReceiver, filter);
	}

	@Override
	public final void onPause() {
		super.onPause();
		context.unregisterReceiver(updateReceiver);
	}
	
	/**
	 * 加载应用推荐
	 */
	public final void loadApps() {
		// Each call starts a new thread; its result is applied once a message reaches appHandler.
		AppListFetchThread thread = new AppListFetchThread(this);
		thread.start();
	}
	
	/**
	 * 加载游戏推荐
	 */
	public final void loadGames() {
		GameListFetchThread thread = new GameListFetchThread(this);
		thread.start();
	}
	
}
