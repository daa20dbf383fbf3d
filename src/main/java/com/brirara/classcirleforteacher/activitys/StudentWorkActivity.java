/*
 * Shows a teacher the paged homework list for the current student. Page 1 is loaded through
 * UserForTeacherConnection, and further pages come from the list's load-more callback. Each
 * non-empty response is saved as raw JSON in the "studentwork_info" preferences, together with the
 * teacher and student ids, and onCreate shows that copy when the network is down and both ids
 * still match. The title bar's select button opens a popup of year-month labels built from the
 * first response's dates. Picking a label requests page 1 for that month, which the static f_time
 * carries into later pages.
 */
package com.brirara.classcirleforteacher.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.adapters.StudentWorkAdapter;
import com.brirara.classcirleforteacher.adapters.StudentWorkSelectGroupAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.beans.StudentWorkInfoBean;
import com.brirara.classcirleforteacher.https.beans.StudentWorkInfoListBean;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.TimeUtil;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint's handler-leak warning is suppressed for the anonymous Handler subclass held in mHandler.
 */
@SuppressLint("HandlerLeak")
public class StudentWorkActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private View view;
	private XListView lv;
	private TitleBar titleBar;
	private PopupWindow mPopupWindow;
	private ListView lv_group;
	private List<String> groups;
	private long curTime;
	private String currentUserId;
	private StudentWorkAdapter adapter;
	/**
	 * Holds only the most recently fetched page, since each response replaces it.
	 */
	List<StudentWorkInfoListBean> data;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	String c_year;
	String c_month;
	String s_year;
	String s_month;
	/**
	 * ctTime and addTime each hold {year, month} taken from bean.getDay() and
	 * bean.getStudentDay(); getresultData reads both.
	 */
	String[] ctTime;
	String[] addTime;
	/**
	 * Page number of the last load-more request; requestWorkData resets it to 1.
	 */
	int pageIndex = 1;
	int totalPages;
	String selectResults;
	/**
	 * Static, so it keeps its value across activity instances; onActivityResult clears it and
	 * onResume sets it back.
	 */
	public static boolean isRead = true;
	/**
	 * Month filter shared by requestWorkData and onLoadMore, so later pages use the month that
	 * page 1 was asked for.
	 */
	static String f_time = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studentworkactivity);
		currentUserId = SharedPerUtils.getInstanse(StudentWorkActivity.this).getCurrentUserId();
		lv = (XListView) findViewById(R.id.studentwork_lv);
		lv.removeAllFooterView();
		data = new ArrayList<StudentWorkInfoListBean>();
		adapter = new StudentWorkAdapter(StudentWorkActivity.this, data);
		lv.setAdapter(adapter);
		lv.setXListViewListener(this);
		lv.setEmptyView(StudentWorkActivity.this);
		lv.stopLoadMore();
		lv.hideMore();
		lv.setOnItemClickListener(this);
		initTitleBar();
		if(HttpConnectHelper.isNetWorkAvailable(StudentWorkActivity.this)){
			requestWorkData(currentUserId,UserManager.getCurrentUser().getCurrentStuID(), "");
		}else{
			// Offline: show the cached list if there is one for the current teacher and student
			studentWorkListInfo = getSharedPreferences("studentwork_info",MODE_PRIVATE);
			String lastUId = studentWorkListInfo.getString("TeacherId", "");
			String currentUId = currentUserId;
			String lastSId = studentWorkListInfo.getString("studentId", "");
			String currentSId = UserManager.getCurrentUser().getCurrentStuID();
			// All three checks must pass; a cache for another teacher or student, or an empty
			// cached list, leaves the list empty.
			if(lastUId.equals(currentUId) && lastSId.equals(currentSId) && !studentWorkListInfo.getString("list", "").equals("")){
				String list = studentWorkListInfo.getString("list", "");
				Gson gson = new Gson();
				Type type = new TypeToken<StudentWorkInfoBean>(){}.getType();
				// This local bean shadows the field, so the field stays null offline and the
				// select button does nothing.
				StudentWorkInfoBean bean = gson.fromJson(list, type);
				data = bean.getList();
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        EasyTracker.getInstance(StudentWorkActivity.this).activityStart(this);
	}
	
    @Override
	protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(StudentWorkActivity.this).activityStop(this);
	}
    
	/**
	 * The popup and its month labels are built only on the first call; later calls re-show the
	 * same popup, so the labels keep the dates of the bean present at that first call.
	 */
	protected void showWindow(View parent) {
		if (mPopupWindow== null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View menuView = layoutInflater.inflate(R.layout.studentwork_select,null);
			view = menuView;
			lv_group = (ListView) view.findViewById(R.id.listView1);
			groups = new ArrayList<String>();
			// The loop keeps the last pair found at positions length-3 and length-2; for
			// "2015/3/12" it runs once and gives {"2015","3"}. With fewer than three parts the
			// loop never runs and ctTime stays unset for getresultData.
			String[] c_time = bean.getDay().split("/");
			for(int i=0; i<c_time.length-2;i++){
				c_year=c_time[i];
				c_month=c_time[i+1];
				ctTime = new String[2];
				ctTime[0]=c_year;
				ctTime[1]=c_month;
			}
			String[] s_time = bean.getStudentDay().split("/");
			for(int j=0; j<s_time.length-2;j++){
				s_year=s_time[j];
				s_month=s_time[j+1];
				addTime = new String[2];
				addTime[0]=s_year;
				addTime[1]=s_month;
			}
			System.out.println(c_year+"|"+c_month+"|"+s_year+"|"+s_month);
			getresultData();
			StudentWorkSelectGroupAdapter adapter = new StudentWorkSelectGroupAdapter(StudentWorkActivity.this, groups);
			lv.setXListViewListener(this);
			lv_group.setAdapter(adapter);
			mPopupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// PopupWindow needs a background drawable before outside touches and the back key will
			// dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, -420);
			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// This local shadows the static f_time, which requestWorkData sets for paging.
					String f_time = groups.get(position);
					requestWorkData(currentUserId,UserManager.getCurrentUser().getCurrentStuID(),f_time);
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			});
		}else{
			mPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, -420);
		}
	}
	
	// Builds the "year-month" entries between the student's start month and the current month
	private void getresultData(){
		// Same year: one label when the months match, otherwise every month from addTime's month
		// up to ctTime's month. Only the first label keeps the month text as received; the others
		// are plain integers, so "03" is followed by "4".
		if(ctTime[0].equals(addTime[0])){
			if(ctTime[1].equals(addTime[1])){
				groups.add(ctTime[0]+"-"+ctTime[1]);
			}else{
				groups.add(ctTime[0]+"-"+addTime[1]);
				// Integer.valueOf throws NumberFormatException when a month part is not plain
				// digits.
				int add_time = Integer.valueOf(addTime[1]);
				int current_time = Integer.valueOf(ctTime[1]);
				// Each entry is inserted at i+1, directly after the ones before it, so months stay
				// in ascending order, from addTime's month up to ctTime's month.
				for (int i=0;i<current_time-add_time;i++) {
					groups.add(i+1, ctTime[0]+"-"+String.valueOf(add_time+i+1));
				}
			}
		}else{
			// Different years: the rest of the start year, any full years between, then months 1
			// up to the current month. Example: addTime {"2014","11"} and ctTime {"2015","2"} give
			// 2014-11, 2014-12, 2015-1, 2015-2.
			if(Integer.valueOf(addTime[1]) == 12){
				groups.add(addTime[0]+"-"+addTime[1]);
			}else{
				groups.add(addTime[0]+"-"+addTime[1]);
				for (int i=0;i<12-Integer.valueOf(addTime[1]);i++) {
					groups.add(i+1, addTime[0]+"-"+(Integer.valueOf(addTime[1])+i+1));
				}
			}
			// Only a gap of more than one year adds all twelve months of each year in between;
			// both branches then add the current year's months.
			if(Integer.valueOf(ctTime[0])-Integer.valueOf(addTime[0]) != 1){
				for(int n=1;n<Integer.valueOf(ctTime[0])-Integer.valueOf(addTime[0]);n++){
					for(int a=0;a<12;a++){
						groups.add(String.valueOf(Integer.valueOf(addTime[0])+n)+"-"+String.valueOf(a+1));
					}
				}
				for (int m=0;m<Integer.valueOf(ctTime[1]);m++) {
					groups.add(ctTime[0]+"-"+String.valueOf(m+1));
				}
			}else {
				for (int m=0;m<Integer.valueOf(ctTime[1]);m++) {
					groups.add(ctTime[0]+"-"+String.valueOf(m+1));
				}
			}
		}
	}
	
	private void setRefreshTime(){
		// Records when the list was last refreshed and shows that time on the list, formatted by
		// TimeUtil.
		curTime = System.currentTimeMillis();
		lv.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	@Override
	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.studentwork);
		titleBar.showTitleBar_Right_TextView(R.string.select);
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		LinearLayout right = titleBar.getRightLinearLayout();
		leftLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bean is set only by a page-1 network response, so the popup cannot open before
				// one arrives.
				if (bean != null) {
					showWindow(v);
				}
			}
		});
	}
	@Override
	public void pageImgLoad(int i, int j) {}
	@Override
	public void refreshTime() {}

	@Override
	public void onRefresh() {
		// Pull-to-refresh makes no network request: the worker thread only posts WHAT_DID_REFRESH,
		// and the handler redisplays the current data on the main thread and ends the refresh.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(0);
					Message msg = mHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.sendToTarget();
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onLoadMore() {
		// Posting to mHandler runs this on the main thread. pageIndex grows on every call, even
		// past totalPages: with totalPages 3, two calls fetch pages 2 and 3, and later calls fetch
		// nothing.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex++;
				String page = String.valueOf(pageIndex);
				if (pageIndex <= totalPages) {
					// Paging keeps the month that page 1 was requested for.
					loadMoreData(currentUserId,UserManager.getCurrentUser().getCurrentStuID(), f_time,page);
				}
			}
		}, 0);
	}
	
	/**
	 * Each case pushes the current data into the adapter; WHAT_DID_REFRESH clears the adapter
	 * first, as requestWorkData does, while WHAT_DID_MORE does not.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
				setRefreshTime();
				break;
			case WHAT_DID_REFRESH:
				adapter.removeList();
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
				lv.stopRefresh();
				setRefreshTime();
				break;
			case WHAT_DID_MORE:
				adapter.setmList(data);
				adapter.notifyDataSetChanged();
				lv.stopLoadMore();
				break;
			}
		}
	};
	
	/**
	 * This always asks for page "1" and replaces the adapter contents. It resets pageIndex and
	 * keeps f_time for the pages that load-more asks for next.
	 */
	private void requestWorkData(String id,String studentId,String f_time) {
		// Resetting to 1 makes the next load-more ask for page 2.
		pageIndex = 1;
		// Assigns the static field, not the parameter, so onLoadMore pages the same month;
		// onCreate, onRestart and onResume pass "".
		StudentWorkActivity.f_time = f_time;
		PostExecute request = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Log.d("json", result.s + "");
				Gson gson = new Gson();
				Type type = new TypeToken<StudentWorkInfoBean>(){}.getType();
				// Kept in the field: it enables the select button and supplies the dates for the
				// month popup.
				bean = gson.fromJson(result.s, type);
				data = bean.getList();
				// getTotalPages is text; parseInt throws NumberFormatException on text that is not
				// a number.
				totalPages = Integer.parseInt(bean.getTotalPages());
				System.out.println(result.s+totalPages);
				// Only a non-empty page is cached, with the teacher and student ids that the
				// offline path in onCreate compares; an empty page still clears the list.
				if (!data.isEmpty()) {
					String currentSId = UserManager.getCurrentUser().getCurrentStuID();
					studentWorkListInfo = getSharedPreferences("studentwork_info",MODE_PRIVATE);
					studentWorkListInfo.edit().putString("list", result.s).commit();
					studentWorkListInfo.edit().putString("TeacherId", currentUserId).commit();
					studentWorkListInfo.edit().putString("studentId", currentSId).commit();
					adapter.removeList();
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
				}else{
					adapter.removeList();
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
				}
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(StudentWorkActivity.this);
		conn.getWorkInfo(id,studentId, f_time,"1",request);
	}
	
	private void loadMoreData(String id,String studentId,String f_time,String currentPage) {
		PostExecute subscribe = new PostExecute() {
			@Override
			public void onPostExecute(Object obj) {
				HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
				Gson gson = new Gson();
				Type type = new TypeToken<StudentWorkInfoBean>(){}.getType();
				// This local bean leaves the field and totalPages as page 1 set them, so the page
				// count and popup dates do not change.
				StudentWorkInfoBean bean = gson.fromJson(result.s,type);
				data = bean.getList();
				if (!data.isEmpty()) {
					studentWorkListInfo = getSharedPreferences("studentwork_info",MODE_PRIVATE);
					// Overwrites the cached page 1, so the offline path then shows only the most
					// recently fetched page.
					studentWorkListInfo.edit().putString("list", result.s).commit();
					studentWorkListInfo.edit().putString("TeacherId", currentUserId).commit();
					studentWorkListInfo.edit().putString("studentId", UserManager.getCurrentUser().getCurrentStuID()).commit();
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
					lv.setEmptyView(StudentWorkActivity.this);
					// A page with fewer than 20 items calls hideMore; a page of 20 or more ends
					// the refresh and load-more states instead.
					if(data.size()<20){
						lv.hideMore();
					}else{
						lv.stopRefresh();
						lv.stopLoadMore();
					}
				}else {
					adapter.setmList(data);
					adapter.notifyDataSetChanged();
					lv.setEmptyView(StudentWorkActivity.this);
				}
			}
		};
		UserForTeacherConnection conn = new UserForTeacherConnection(StudentWorkActivity.this);
		System.out.println(currentPage);
		conn.getWorkInfo(id,studentId, f_time,currentPage,subscribe);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Every return to this activity reloads page 1 with f_time "", which drops any month
		// chosen in the popup.
		requestWorkData(currentUserId,UserManager.getCurrentUser().getCurrentStuID(),"");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a submit this reloads page 1 once, and isRead is then set back to true.
		if (isRead == false) {
			pageIndex = 1;
			requestWorkData(currentUserId,UserManager.getCurrentUser().getCurrentStuID(),"");
		}
		isRead = true;
	}

	SharedPreferences studentWorkListInfo;
	StudentWorkInfoBean bean;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked row's bean supplies the id and status that WorkInfosActivity receives;
		// request code 20 is the same value that onActivityResult compares against resultCode.
		StudentWorkInfoListBean work = (StudentWorkInfoListBean) arg0.getItemAtPosition(arg2);
		Intent intent = new Intent(StudentWorkActivity.this, WorkInfosActivity.class);
		intent.putExtra("id", work.getId());
		intent.putExtra("status", work.getStatus());
		startActivityForResult(intent, 20);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 作业提交后，回到本页时从第一页重新加载
		if (resultCode == 20 && data.getBooleanExtra("isSubmit", false)) {
			// onResume runs after this callback, sees the flag and reloads.
			isRead = false;
		}
	}
}
