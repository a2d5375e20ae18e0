/*
 * Shows football match data in one list that switches between a schedule, a standings table and a
 * scorer table, for one of three leagues picked from a drop-down popup. On start, a background
 * task fetches the default league and a top name. Its result comes back as handler message 4,
 * which sets the league, adjusts the tabs and calls load. load records the chosen tab, cancels any
 * running load and starts a task. That task posts message 2 (reset headers and clear lists), then
 * message 1 with the parsed result, then message 3 (footer text). Network and asset reads run in
 * background task methods, and every view change runs on the main thread through MyHandler.
 */
package cn.com.galvevio.csl.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.adapter.ScheduleAdapter;
import cn.com.galvevio.csl.adapter.ScoreBoardAdapter;
import cn.com.galvevio.csl.adapter.ShooterAdapter;
import cn.com.galvevio.csl.client.AFCScoreBordParser;
import cn.com.galvevio.csl.client.BaseResult;
import cn.com.galvevio.csl.client.ClientManager;
import cn.com.galvevio.csl.client.DBIndex;
import cn.com.galvevio.csl.client.ScheduleItem;
import cn.com.galvevio.csl.client.ScheduleParser;
import cn.com.galvevio.csl.client.ScoreBoardItem;
import cn.com.galvevio.csl.client.ScoreBoardParser;
import cn.com.galvevio.csl.client.ShootItem;
import cn.com.galvevio.csl.client.ShootParser;
import cn.com.galvevio.csl.client.TypeNameItem;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps one backing list per tab, each bound to its own adapter. updateListView chooses which
 * adapter the single list view shows, so only the list for the current tab is filled.
 */
public class MatchActivity extends Activity {
	
	private LayoutInflater mInflater;
	
	private PopupWindow mPopup;
	
	private LinearLayout match_Schedule_Layout, match_Score_Layout, match_Shooter_Layout;
	
	private TextView match_zhongchao, match_yaguan, match_zuxiebei;
	
	private ImageView match_Schedule_Img, match_Score_Img, match_Shooter_Img;
	
	
	/**
	 * Must exist before initPopupViewRunnable posts to it and before any task sends a message,
	 * which is why onCreate calls initHandler first among those.
	 */
	private MyHandler mHandler = null;
	
	private TextView tv_Tab_Name = null;
	
	private View s_Game = null;
	private TextView bt_Game = null;

	private TextView tv_Shoot_Title = null;
	private List<ShootItem> shootList = new ArrayList<ShootItem>();
	private ShooterAdapter shooterAdapter = null;
	
	private View view_Footer = null;
	private TextView tv_Footer_Intro = null;
	
	private View view_Schedule_Top = null;
	private TextView tv_ScheduleTitle = null;
	private TextView tv_LastWeek = null;
	private TextView tv_NextWeek = null;
	
	private TextView tv_Score_Title = null;
	
	/**
	 * Upper bound for nextWeek. It starts at 38 and is replaced by the maximum round from every
	 * schedule result that setScheduleRnd handles.
	 */
	private int max = 38;
	/**
	 * Round currently shown, taken from the schedule result. It stays 0 until one arrives, so
	 * lastWeek does nothing then, while nextWeek (0 < 38) loads round 1.
	 */
	private int rnd = 0;
	/**
	 * Current round reported by the server. setScheduleRnd compares it with rnd to pick between
	 * the fixed label and the numbered label.
	 */
	private int cur = 0;
	
	
	/**
	 * updateListView puts the season taken from the first standings row in front of this text.
	 */
	private String scoreboard_Title = "赛季中超联赛积分榜";
	private String shoot_Title = "赛季中超联赛射手榜";
	private String afc_scoreboard_Title = "2013赛季亚冠联赛积分榜";
	/**
	 * Footer text for the standings tab. It is read from an asset once, on a worker thread, by the
	 * first load task that runs.
	 */
	private String score_Bottom_Intro = null;
	
	private ListView listView = null;
	
	/**
	 * 0 is the schedule, 1 the standings and 2 the scorers. load sets it before starting a task,
	 * so results that come back for another tab are dropped in updateListView.
	 */
	private int selectedTab = 0;
	
	private LinearLayout columnLayout = null;
	
	
	private List<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();
	private ScheduleAdapter mScheduleAdapter = null;
	
	private List<ScoreBoardItem> scoreBoardList = new ArrayList<ScoreBoardItem>();
	private ScoreBoardAdapter mScoreBoardAdapter = null;
	
	private MyLoadAsyncTask myLoadAsyncTask = null;
	
	/**
	 * League key used by tab switches and round steps. It starts as the empty literal, which load
	 * treats as "no league yet" and starts no task for.
	 */
	private String type_Name ="";
	private String get_Name = null;
	private String top_Name =null;
	private MyTypeNameAsyncTask myTypeNameAsyncTask = null;
	
	/**
	 * Popup width and horizontal offset, computed on the first showPopView. 0 means not yet
	 * computed.
	 */
	private int w_Popup = 0;
	private int x_Popup = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The type-name task's onPostExecute runs on the main thread, so it can only run after
		// onCreate returns, by which time mHandler and the popup runnable are in place.
		initView();
		initType_Name();
		initAdapter();
		initHandler();
		initPopupViewRunnable();
		initListener();
	}
	
	private void initView(){
		setContentView(R.layout.match);
		
		mInflater = LayoutInflater.from(this);
		
		bt_Game = (TextView) findViewById(R.id.Match_Game_Tab_Btn);
		s_Game = findViewById(R.id.Match_Select_Layout);
		// Same id as bt_Game, so both fields hold one view. tv_Tab_Name gets the league label and
		// bt_Game is measured for the popup width.
		tv_Tab_Name = (TextView) findViewById(R.id.Match_Game_Tab_Btn);
		match_Schedule_Layout = (LinearLayout) findViewById(R.id.Match_Tab_Schedule);
		match_Score_Layout = (LinearLayout) findViewById(R.id.Match_Tab_Score);
		match_Shooter_Layout = (LinearLayout) findViewById(R.id.Match_Tab_Shooter);
		
		match_Schedule_Img = (ImageView) findViewById(R.id.Match_Tab_Schedule_Image);
		match_Score_Img = (ImageView) findViewById(R.id.Match_Tab_Score_Image);
		match_Shooter_Img = (ImageView) findViewById(R.id.Match_Tab_Shooter_Image);
		
		view_Schedule_Top = findViewById(R.id.Match_Schedule_Top);
		tv_ScheduleTitle = (TextView) findViewById(R.id.Match_Schedule_Title);
		tv_LastWeek = (TextView) findViewById(R.id.Match_Schedule_LastWeek);
		tv_NextWeek = (TextView) findViewById(R.id.Match_Schedule_NextWeek);
		
		tv_Score_Title = (TextView) findViewById(R.id.Match_Score_Title);
		
		tv_Shoot_Title = (TextView) findViewById(R.id.Match_Shoot_Title);
		
		columnLayout = (LinearLayout) findViewById(R.id.LinearLayout_Match_Column);
		
		listView = (ListView) findViewById(R.id.Match_List);
		
		// Runs after listView is found and before initAdapter sets an adapter, because older
		// Android versions need footers added before setAdapter.
		initFooter();
		tv_Tab_Name.setText("中超");
	}
	private void initType_Name(){
		myTypeNameAsyncTask = new MyTypeNameAsyncTask();
		myTypeNameAsyncTask.execute();
	}
	
	private void initFooter(){
		view_Footer = mInflater.inflate(R.layout.match_footer, null);
		tv_Footer_Intro = (TextView) view_Footer.findViewById(R.id.MatchFooter_Intro);
		listView.addFooterView(view_Footer);
	}
	
	private void initAdapter(){
		mScheduleAdapter = new ScheduleAdapter(this, scheduleList);
		mScoreBoardAdapter = new ScoreBoardAdapter(this, this, scoreBoardList);
		shooterAdapter = new ShooterAdapter(this, shootList);
		// The schedule adapter is shown first, matching selectedTab's initial 0.
		listView.setAdapter(mScheduleAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The footer's position equals the list size, so this check ignores taps on it.
				if (scheduleList != null && scheduleList.size() > position) {
					ScheduleItem item = scheduleList.get(position);
					int status = item.getStatus();
					// Status 3 with an http video URL opens a video screen, chosen by the URL
					// prefix. Any other status with an http live URL opens the live screen with
					// the current round.
					if (URLUtil.isHttpUrl(item.getVideoUrl()) && status == 3) {
						String videoUrl = item.getVideoUrl();
						SinaUtils.log(getClass(), "videoUrl=====" + videoUrl);
						if (videoUrl.startsWith("http://video.galvevio.com.cn/")) {
							BaseActivity.showVideoDetailsUI(MatchActivity.this, videoUrl);
						} else {
							BaseActivity.showVideoHighLightsUI(MatchActivity.this, videoUrl);
						}
					} else if (URLUtil.isHttpUrl(item.getVideoLiveUrl()) && status != 3) {
						BaseActivity.showLiveDetailsUI(MatchActivity.this, item.getLivecast_id(), rnd);
					}
				}
			}
		});
	}
	
	private void changeTopColumnVisibility(int visibility){
		columnLayout.setVisibility(visibility);
	}
	
	/**
	 * Rebuilds the column header from ClientManager for the given table. When no view comes back,
	 * the column stays hidden from the earlier clearListView.
	 */
	private void changeTopColumn(DBIndex dbIndex){
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
		columnLayout.removeAllViews();
		View view = ClientManager.getInstance().getListTopColumn(mInflater, dbIndex);
		if(view != null){
			columnLayout.addView(view, params);
			changeTopColumnVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Empties all three lists and refreshes their adapters before a new load fills one of them,
	 * and hides the column header until updateListView restores it.
	 */
	private void clearListView(){
		scheduleList.clear();
		scoreBoardList.clear();
		shootList.clear();
		mScheduleAdapter.notifyDataSetChanged();
		mScoreBoardAdapter.notifyDataSetChanged();
		shooterAdapter.notifyDataSetChanged();
		changeTopColumnVisibility(View.GONE);
	}
	
	private void initListener(){
		// One listener serves the league selector, the three tabs and the two round buttons, and
		// dispatches on the view id.
		OnClickListener viewClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Match_Select_Layout:{
					showPopView();
					break;
				}
				case R.id.Match_Tab_Schedule:{
					setSelectTab(0);
					LogManager.getInstance(getApplicationContext()).writeClientLog("match_navi_schedule");
					break;
				}
				case R.id.Match_Tab_Score:{
					setSelectTab(1);
					LogManager.getInstance(getApplicationContext()).writeClientLog("match_navi_score");
					break;
				}
				case R.id.Match_Tab_Shooter:{
					setSelectTab(2);
					LogManager.getInstance(getApplicationContext()).writeClientLog("match_shooter");
					break;
				}
				case R.id.Match_Schedule_LastWeek:{
					lastWeek();
					break;
				}
				case R.id.Match_Schedule_NextWeek:{
					nextWeek();
					break;
				}				
				}
			}
		};
		s_Game.setOnClickListener(viewClickListener);
		tv_LastWeek.setOnClickListener(viewClickListener);
		tv_NextWeek.setOnClickListener(viewClickListener);
		match_Schedule_Layout.setOnClickListener(viewClickListener);
		match_Score_Layout.setOnClickListener(viewClickListener);
		match_Shooter_Layout.setOnClickListener(viewClickListener);
	}
	
	/**
	 * Creating the popup is deferred to a message on the main looper, so popup views such as
	 * match_yaguan are null until it runs. Message 4, which calls setTitleVisibility, is always
	 * queued after this runnable.
	 */
	private void initPopupViewRunnable(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				initPopupView();
			}
		});
	}
	
	private void initPopupView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_window_list, null);
		// The width of 300 is only a start. showPopView replaces it with the measured button width
		// the first time it opens.
		mPopup = new PopupWindow(view, 300, LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.tansparent));
		match_zhongchao = (TextView) view.findViewById(R.id.match_zhongchao);
		match_yaguan = (TextView) view.findViewById(R.id.match_yaguan);
		match_zuxiebei = (TextView) view.findViewById(R.id.match_zuxiebei);
		
		match_zhongchao.setOnClickListener(onClickListener);
		match_yaguan.setOnClickListener(onClickListener);
		match_zuxiebei.setOnClickListener(onClickListener);
		
		// A touch outside the popup closes it and is consumed, so it does not reach the views
		// underneath.
		mPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismissTitlePopupWindow();
					return true;
				}
				return false;
			}
		});
		mPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
	 * Each league choice reloads the schedule tab at round 0 with the current top_Name. type_Name
	 * itself is not set here; it changes once the schedule result reaches setScheduleRnd, and
	 * later tab switches and round steps read that value.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.match_zhongchao:
				load(0, 0, "csl_league", top_Name);
				setTitleVisibility("csl_league");
				dismissTitlePopupWindow();
				break;
			case R.id.match_yaguan:
				load(0, 0, "afc_league", top_Name);
				setTitleVisibility("afc_league");
				dismissTitlePopupWindow();
				break;
			case R.id.match_zuxiebei:
				load(0, 0, "cfac_league", top_Name);
				setTitleVisibility("cfac_league");
				dismissTitlePopupWindow();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Any other league string leaves the label, the tabs and the popup highlights unchanged.
	 */
	private void setTitleVisibility(String league){
		if(league.equals("afc_league")){			
			tv_Tab_Name.setText("亚冠");
			match_Schedule_Layout.setVisibility(View.VISIBLE);
			match_Score_Layout.setVisibility(View.VISIBLE);
			match_Shooter_Layout.setVisibility(View.GONE);
			match_yaguan.setBackgroundResource(R.drawable.csl_match_select);
			match_zhongchao.setBackgroundResource(R.drawable.csl_match_unselect);
			match_zuxiebei.setBackgroundResource(R.drawable.csl_match_unselect);
		}else if(league.equals("csl_league")){
			tv_Tab_Name.setText("中超");
			match_Schedule_Layout.setVisibility(View.VISIBLE);
			match_Score_Layout.setVisibility(View.VISIBLE);
			match_Shooter_Layout.setVisibility(View.VISIBLE);
			match_yaguan.setBackgroundResource(R.drawable.csl_match_unselect);
			match_zhongchao.setBackgroundResource(R.drawable.csl_match_select);
			match_zuxiebei.setBackgroundResource(R.drawable.csl_match_unselect);
		}else if(league.equals("cfac_league")){
			tv_Tab_Name.setText("足协杯");
			match_Schedule_Layout.setVisibility(View.VISIBLE);
			match_Score_Layout.setVisibility(View.GONE);
			match_Shooter_Layout.setVisibility(View.GONE);
			match_yaguan.setBackgroundResource(R.drawable.csl_match_unselect);
			match_zhongchao.setBackgroundResource(R.drawable.csl_match_unselect);
			match_zuxiebei.setBackgroundResource(R.drawable.csl_match_select);
		}
	}
	
	/***
	 * 取消筛选赛事
	 */
	private void dismissTitlePopupWindow() {
		// Checking isShowing avoids dismissing a popup that is already closed. The null check
		// covers calls made before initPopupView has run.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}
	
	/**
	 * Sizes the popup from the league button and centres it under the selector. For example, a
	 * measured width of 120 sets the width to 150, and a selector 400 wide gives an offset of (400
	 * - 150) / 2 = 125.
	 */
	private void showPopView(){
		SinaUtils.measureView(bt_Game);
		int w1 = bt_Game.getMeasuredWidth();
		// Only the first positive measurement is used. Later calls keep the cached width.
		if (w_Popup == 0 && w1 > 0) {
			w_Popup = w1 + 30;
			mPopup.setWidth(w_Popup);
			mPopup.update();
		}
		if (x_Popup == 0) {
			SinaUtils.measureView(s_Game);			
			int w2 = s_Game.getRight() - s_Game.getLeft();
			x_Popup = (w2 - mPopup.getWidth()) /2;
		}
		mPopup.showAsDropDown(s_Game,x_Popup,0);
	}

	private void initHandler() {
		mHandler = new MyHandler(this);
	}
	
	// what: 1 = list loaded, 2 = loading started, 3 = loading finished, 4 = league type received
	static class MyHandler extends Handler{
		/**
		 * Holds the activity weakly, so queued messages do not keep a finished activity strongly
		 * reachable.
		 */
		WeakReference<MatchActivity> mActivity;

        MyHandler(MatchActivity activity) {
            mActivity = new WeakReference<MatchActivity>(activity);
        }
		
        @Override
        public void handleMessage(Message msg) {
        	// Messages 2, 1 and 3 from one load arrive in that order: 2 and 1 are sent from the
        	// background method, and 3 from onPostExecute, which runs after that method returns.
        	MatchActivity activity = mActivity.get();
            switch (msg.what) {
            case 1:
                activity.updateListView(msg);
                break;
            case 2:
                activity.doPrepare(msg);
                break;
            case 3:
                activity.doCompleted(msg);
                break;
            case 4:
            	activity.setTypeName(msg);
            	break;
            }
        }		
	}
	
	/**
	 * Handles message 2. It hides every tab header, shows only the one for the selected tab,
	 * blanks the schedule title until setScheduleRnd fills it, and hides the footer text.
	 */
	private void doPrepare(Message msg) {
		view_Schedule_Top.setVisibility(View.GONE);
		tv_Score_Title.setVisibility(View.GONE);
		tv_Shoot_Title.setVisibility(View.GONE);
		
		// The task's league key decides whether the standings title shows. On tab 1, a league
		// other than the two checked gets no header.
		String type_name = msg.obj.toString();
		if (selectedTab == 0) {
			tv_ScheduleTitle.setText("");
			view_Schedule_Top.setVisibility(View.VISIBLE);
			
		} else if (selectedTab == 1 && type_name.equals("csl_league")) {
			tv_Score_Title.setVisibility(View.VISIBLE);
		} else if (selectedTab == 1 && type_name.equals("afc_league")) {
			tv_Score_Title.setVisibility(View.VISIBLE);
		} else if (selectedTab == 2) {
			tv_Shoot_Title.setVisibility(View.VISIBLE);
			
			
		}
		
		tv_Footer_Intro.setVisibility(View.INVISIBLE);
		
		// Clearing here, before message 1 arrives, means a failed load leaves an empty list rather
		// than the previous tab's data.
		clearListView();
	}
	
	/**
	 * Handles message 3, also sent when a task is cancelled. It sets the footer text for the tab
	 * and shows it again.
	 */
	private void doCompleted(Message msg) {
		String type_name = msg.obj.toString();
		if (selectedTab == 0) {
			view_Schedule_Top.setVisibility(View.VISIBLE);
			// The standings footer uses the asset text loaded in doInBackground, which may still
			// be null if that read returned nothing.
			tv_Footer_Intro.setText(R.string.schedule_bottom_intro);
		} else if (selectedTab == 1 && type_name.equals("csl_league")) {
			tv_Score_Title.setVisibility(View.VISIBLE);
			tv_Footer_Intro.setText(score_Bottom_Intro);
		} else if (selectedTab == 1 && type_name.equals("afc_league")) {
			tv_Score_Title.setText(afc_scoreboard_Title);
			tv_Score_Title.setVisibility(View.VISIBLE);
			tv_Footer_Intro.setText(score_Bottom_Intro);
		} else if (selectedTab == 2) {
			tv_Footer_Intro.setText("");
		}
		tv_Footer_Intro.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Copies the round bounds from the schedule result and picks the title. A null league name is
	 * taken as the first league. The other two names map to their keys, and any other name leaves
	 * the rounds and type_Name unchanged.
	 */
	private void setScheduleRnd(ScheduleParser scheduleParser){
		if (scheduleParser != null) {
			if (scheduleParser.getCn() == null) {
				max = scheduleParser.getMax_rnd();
				rnd = scheduleParser.getRnd_num();
				cur = scheduleParser.getCur_rnd();
				if (cur == rnd) {
					tv_ScheduleTitle.setText("本轮");
					
				} else {
					tv_ScheduleTitle.setText("第 " + scheduleParser.getRnd_num() + " 轮");
					
				}
				type_Name = "csl_league";
			} else if (scheduleParser.getCn().equals("亚冠")){
				max = scheduleParser.getMax_rnd();
				rnd = scheduleParser.getRnd_num();
				cur = scheduleParser.getCur_rnd();
				if (cur == rnd) {
					tv_ScheduleTitle.setText("本轮");
				} else {
					tv_ScheduleTitle.setText("第 " + scheduleParser.getRnd_num() + " 轮");
				}
				type_Name = "afc_league";
			}else if(scheduleParser.getCn().equals("足协杯")){
				max = scheduleParser.getMax_rnd();
				rnd = scheduleParser.getRnd_num();
				cur = scheduleParser.getCur_rnd();
				if (cur == rnd) {
					tv_ScheduleTitle.setText("本轮");
				} else {
					tv_ScheduleTitle.setText("第 " + scheduleParser.getRnd_num() + " 轮");
				}
				type_Name = "cfac_league";
			}
		}
	}
	
	/**
	 * Handles message 4. It maps the game code 208, 17 or 9 to a league key, keeps the top name,
	 * updates tabs and labels, then starts the first load on the schedule tab.
	 */
	private void setTypeName(Message msg){
		if (msg.obj != null) {
			TypeNameItem item = (TypeNameItem) msg.obj;
			String type_name = item.getGame();
			// An unknown code leaves type_Name as it was. While that is still the initial empty
			// literal, the load call below starts no task.
			if(type_name.equals("208")){
				type_Name = "csl_league";
			} else if(type_name.equals("17")) {
				type_Name = "afc_league";
			}else if(type_name.equals("9")){
				type_Name = "cfac_league";
			}
			top_Name = item.getTop_name();
		} else {
			// A failed or missing type-name result falls back to the first league with no top
			// name.
			type_Name = "csl_league";
			top_Name = null;
		}
		if (type_Name.equals("csl_league")) {
			setTitleVisibility("csl_league");
		} else if(type_Name.equals("afc_league")){
			setTitleVisibility("afc_league");
		}else if(type_Name.equals("cfac_league")){
			setTitleVisibility("cfac_league");
		}
		load(0, 0, type_Name, top_Name);
	}
	
	/**
	 * Handles message 1. It fills the backing list that matches both the result's tab and its
	 * parser type, then points the list view at that adapter.
	 */
	private void updateListView(Message msg) {
		int tab = msg.arg1;
		// A result whose tab no longer matches selectedTab is dropped, so a slow load cannot
		// overwrite the tab the user moved to.
		if (msg.obj != null && tab == selectedTab) {
			if (tab == 0 && msg.obj instanceof ScheduleParser) {				
				scheduleList.clear();
				
				ScheduleParser scheduleParser = (ScheduleParser)msg.obj;
				setScheduleRnd(scheduleParser);
				List<ScheduleItem> list = scheduleParser.getList();
				if (list != null && !list.isEmpty()) {
					scheduleList.addAll(list);
				}
				// The current round is passed along with the refresh.
				mScheduleAdapter.notifyDataSetChanged(rnd);
				listView.setAdapter(mScheduleAdapter);				
			} else if (tab == 1 && msg.obj instanceof AFCScoreBordParser) {
				AFCScoreBordParser afcScoreBordParser = (AFCScoreBordParser)msg.obj;
				HashMap<String, List<ScoreBoardItem>> map = afcScoreBordParser.getAFCMap();
				List<String> nameList = afcScoreBordParser.getNameList();
				scoreBoardList.clear();
				// Each group with at least one row gets a header item carrying the group name,
				// followed by its rows. Empty or missing groups are skipped entirely.
				for (int i = 0; i < nameList.size(); i++) {
					// group header row followed by the group's standings
					ScoreBoardItem item = new ScoreBoardItem();
					item.setGroup(nameList.get(i));
					item.setLabel_afc("亚冠");
					List<ScoreBoardItem> list = map.get(nameList.get(i));
					if (list != null && !list.isEmpty()){
						scoreBoardList.add(item);
						scoreBoardList.addAll(list);
					}
				}
				mScoreBoardAdapter.notifyDataSetChanged();
				listView.setAdapter(mScoreBoardAdapter);
				// The grouped table returns early and never calls changeTopColumn, so its column
				// header stays hidden.
				return;
			
			} else if (tab == 1 && msg.obj instanceof ScoreBoardParser) {
				changeTopColumn(DBIndex.match_score);
				scoreBoardList.clear();
				ScoreBoardParser scoreBoardParser = (ScoreBoardParser)msg.obj;
				List<ScoreBoardItem> list = scoreBoardParser.getList();
				if (list != null && !list.isEmpty()) {
					// The title prefix is the text before the first hyphen of the first row's
					// time.
					String[] time = list.get(0).getTime().split("-");
					tv_Score_Title.setText(time[0] + scoreboard_Title);
					scoreBoardList.addAll(list);
				} else {
					tv_Score_Title.setText(scoreboard_Title);
				}
				mScoreBoardAdapter.notifyDataSetChanged();
				listView.setAdapter(mScoreBoardAdapter);
			} else if (tab == 2 && msg.obj instanceof ShootParser) {
				changeTopColumn(DBIndex.match_shooter);
				shootList.clear();
				ShootParser shootParser = (ShootParser)msg.obj;
				List<ShootItem> list = shootParser.getList();
				if (list != null && !list.isEmpty()) {
					String year = list.get(0).getYear();
					tv_Shoot_Title.setText(year + shoot_Title);
					shootList.addAll(list);
				}
				shooterAdapter.notifyDataSetChanged();
				listView.setAdapter(shooterAdapter);
			}
		}
	}
	
	/**
	 * Called from the background method. It hands the parsed result to the main thread as message
	 * 1, tagged with the tab it was loaded for.
	 */
	private void notifyLoadOver(BaseResult baseResult, int tab) {
		Message msg = mHandler.obtainMessage(1);
		msg.arg1 = tab;
		msg.obj = baseResult;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Re-selecting the current tab does nothing. A new tab always loads its default round 0.
	 */
	private void setSelectTab(int tab) {
		if (tab != selectedTab) {
			load(tab, 0, type_Name, top_Name);
		}
	}
	
	/**
	 * Steps back one round; at round 1 or below nothing loads, but the click is still logged.
	 */
	private void lastWeek() {
		if (rnd > 1) {
			load(0, rnd - 1, type_Name, top_Name);
		}
		LogManager.getInstance(getApplicationContext()).writeClientLog("schedule_lastweek");
	}

	/**
	 * Steps forward one round; at max or above nothing loads. For example, rnd 38 with max 38
	 * stays put.
	 */
	private void nextWeek() {
		if (rnd < max) {
			load(0, rnd + 1, type_Name, top_Name);
		}
		LogManager.getInstance(getApplicationContext()).writeClientLog("schedule_nextweek");
	}
	
	private void prepareLoading(String type_name) {
		Message msg = mHandler.obtainMessage(2);
		msg.obj = type_name;
		mHandler.sendMessage(msg);
	}
	
	private void loadCompleted(String type_name) {
		Message msg = mHandler.obtainMessage(3);
		msg.obj = type_name;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Loads one tab's data for a league. Its constructor values are fixed per task, so a cancelled
	 * task still reports the league it was started with.
	 */
	private class MyLoadAsyncTask extends AsyncTask<Void, Integer, BaseResult> {
		private int tab = 0;
        /**
         * Requested round, with 0 for the default. This field shadows the activity's rnd inside
         * the task.
         */
        private int rnd = 0;
        private String type_name = null;
        private String top_name = null;
        public MyLoadAsyncTask(int tab, int rnd,String type_name,String top_name) {
        	this.tab = tab;
        	this.rnd = rnd;
        	this.type_name = type_name;
        	this.top_name = top_name;
        }
        /**
         * A cancelled task still sends message 3, so the footer is restored even when no result
         * arrives.
         */
        @Override
        protected void onCancelled() {
        	super.onCancelled();
        	loadCompleted(type_name);
        }
		@Override
		protected void onPostExecute(BaseResult ret) {
			// Message 3 is sent before the result is checked, so the footer shows again after
			// errors too.
			loadCompleted(type_name);
			if (ret != null && !this.isCancelled()) {
				int code = ret.getCode();
				// Only a network-error code shows a toast. Other failures just leave the list
				// empty.
				if (code == SinaHttpResponse.NetError) {
					SinaUtils.toast(getApplicationContext(), R.string.net_error);
				}
			}
		}
		@Override
		protected BaseResult doInBackground(Void... params) {
			// Message 2 is queued before the network call, so the list is cleared before any
			// result is shown.
			prepareLoading(type_name);
			if (score_Bottom_Intro == null) {
				score_Bottom_Intro = SinaUtils.getStringFromAssets(getApplicationContext(), "score_intro.json", "UTF-8");
			}
			if (tab == 0) {
				ScheduleParser scheduleParser = ClientManager.getInstance().getScheduleList(getApplicationContext(), rnd, type_name, top_name);
				// Message 1 is sent only on success with a non-null list, so failures leave the
				// list cleared by doPrepare.
				if (scheduleParser.getCode() == SinaHttpResponse.Success) {
					List<ScheduleItem> list = scheduleParser.getList();
					if (list != null) {
						SinaUtils.log(getClass(), "Schedule-list-size=" + list.size());
						notifyLoadOver(scheduleParser, tab);
					}
				}
				return scheduleParser;
			} else if (tab == 1) {
				if(type_name.equals("csl_league")){
					// The cast depends on the league key: the first league's table comes back as a
					// ScoreBoardParser and the other as an AFCScoreBordParser.
					ScoreBoardParser scoreBoardParser = (ScoreBoardParser) ClientManager.getInstance().getScoreBoard("csl_league");
					if (scoreBoardParser.getCode() == SinaHttpResponse.Success) {
						List<ScoreBoardItem> list = scoreBoardParser.getList();
						if (list != null) {
							SinaUtils.log(getClass(), "scoreBoard-list-size=" + list.size());
							notifyLoadOver(scoreBoardParser, tab);
						}
					}
					return scoreBoardParser;
				}else if(type_name.equals("afc_league")){
					AFCScoreBordParser afcScoreBordParser = (AFCScoreBordParser) ClientManager.getInstance().getScoreBoard("afc_league");
					if (afcScoreBordParser.getCode() == SinaHttpResponse.Success) {
						HashMap<String, List<ScoreBoardItem>> map = afcScoreBordParser.getAFCMap();
						if (map != null) {
							notifyLoadOver(afcScoreBordParser, tab);
						}
					}
					return afcScoreBordParser;
				} 
			} else if (tab == 2) {
				ShootParser shootParser = ClientManager.getInstance().getShootParser();
				if (shootParser.getCode() == SinaHttpResponse.Success) {
					List<ShootItem> list = shootParser.getList();
					if (list != null) {
						SinaUtils.log(getClass(), "shoot-list-size=" + list.size());
						notifyLoadOver(shootParser, tab);
					}
				}
				return shootParser;
			}
			// Reached for tab 1 with a league other than the two handled. onPostExecute then gets
			// null and shows no toast.
			return null;
		}
	}
	
	 /**
	  * Central entry for every reload. It sets selectedTab and the tab indicator, cancels the
	  * previous task, and starts a new one when a league key is present.
	  */
	 private void  load(int tab, int rnd, String type_name, String top_name) {
		selectedTab = tab;
		if (selectedTab == 0) {
			match_Schedule_Img.setVisibility(View.VISIBLE);
			match_Score_Img.setVisibility(View.GONE);
			match_Shooter_Img.setVisibility(View.GONE);
		} else if (selectedTab == 1) {
			match_Schedule_Img.setVisibility(View.GONE);
			match_Score_Img.setVisibility(View.VISIBLE);
			match_Shooter_Img.setVisibility(View.GONE);
		} else if (selectedTab == 2) {
			match_Schedule_Img.setVisibility(View.GONE);
			match_Score_Img.setVisibility(View.GONE);
			match_Shooter_Img.setVisibility(View.VISIBLE);
		}
		// cancel(true) interrupts the running task. Messages it has already queued are still
		// handled, and updateListView filters them by tab.
		if (myLoadAsyncTask != null) {
			myLoadAsyncTask.cancel(true);
		}
		// Compares references, so only the empty literal that type_Name starts with blocks a load.
		if (type_name != "") {
			myLoadAsyncTask = new MyLoadAsyncTask(selectedTab, rnd,type_name,top_name);
			myLoadAsyncTask.execute();
		}
	}
	
	private void stopLoad() {
		if (myLoadAsyncTask != null) {
			myLoadAsyncTask.cancel(true);
		}
	}
	
	/**
	 * Fetches the default league code and top name off the main thread, then reports them through
	 * message 4.
	 */
	private class MyTypeNameAsyncTask extends AsyncTask<Void, Integer, TypeNameItem>{
		
		@Override
		protected void onPostExecute(TypeNameItem result) {
			// Any missing or unsuccessful result is sent as null, which setTypeName turns into the
			// first league.
			if (result != null && result.getCode() == SinaHttpResponse.Success) {
				notifyTypeName(result);
			} else {
				notifyTypeName(null);
			}
			super.onPostExecute(result);
		}

		@Override
		protected TypeNameItem doInBackground(Void... params) {
			return ClientManager.getInstance().getTypeName();
		}
		
	}
	
	/**
	 * Routes the result through the handler, so setTypeName runs after the popup views created by
	 * the earlier runnable.
	 */
	private void notifyTypeName(TypeNameItem item){
		Message msg = mHandler.obtainMessage(4);
		msg.obj = item;
		mHandler.sendMessage(msg);
	}
	
	
	private void setPremierTitle(){
	}
	
	private void setFa_CupTitle(){
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen cancels the current load. Its onCancelled still sends message 3.
		stopLoad();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels again on destroy, in case a load started after the last pause.
		stopLoad();
	}
}
