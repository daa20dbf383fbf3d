/*
 * Lets a teacher grade one student's answers to an assignment, one question per ViewPager page, by
 * picking a mark with two radio buttons and editing a comment in EditActivity. The first page of
 * items comes serialized in the launching Intent, and further pages are fetched when the user
 * swipes past the loaded items. beanList holds the working items that the pager, radio group and
 * comment view edit, and beanListBackups holds snapshots taken when each item is loaded or saved.
 * isChange compares the two lists to choose what the save button uploads and whether leaving needs
 * confirmation. Leaving returns result code 20 with isSave in the isSubmit extra.
 */
package com.brirara.classcirleforteacher.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.adapters.MyPagerAdapter;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.https.JsonParser;
import com.brirara.classcirleforteacher.https.beans.UploadInfosBean;
import com.brirara.classcirleforteacher.https.beans.WorkInfosBean;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.formatUtil.Log4Brirara;
import com.brirara.classcirleforteacher.views.RoastView;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.BriraraDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改作业
 */
public class WorkCommentActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	private RadioGroup radioGroup;
	private TextView correctcontent;
	private ViewPager viewpager;
	private TextView pagerTag;// 页数
	private MyPagerAdapter adapter;
	private Button lastButton, nextButton;// 上一题，下一题

	private Intent intent;
	private String taskId, studentId, userId;// 作业id、学生id和老师id
	private boolean isSubmit;// 是否提交
	/**
	 * Position of the shown page and also the index into beanList; it can point past beanList
	 * while a swiped-to page is still loading.
	 */
	private int index;// 当前的索引
	private TitleBar titleBar;
	/**
	 * "1" for the left radio button, "2" for the right one; pagerChanged treats "0" as no choice.
	 */
	private String mark;// 批改的等级
	private LinearLayout right;
	/**
	 * Set true after any successful upload and returned to the caller as the isSubmit extra.
	 */
	private boolean isSave;
	// 返回
	private BriraraDialogView dialogBack;

	// 获取开始给的解析数据
	private WorkInfosBean intentBean;
	// 定义总的集合
	private List<WorkInfosBean.WorkInfosBeanList> beanList;
	// 做一个备份集合
	private List<WorkInfosBean.WorkInfosBeanList> beanListBackups;
	// 用于创建备份条目
	private WorkInfosBean workInfosBean;
	// 传递过来的集合
	List<WorkInfosBean.WorkInfosBeanList> tmplist;
	/**
	 * Paging values parsed from the Intent bean. pageIndex is the last page requested and is
	 * incremented before each fetch, and totalCount sets how many pages the pager shows.
	 */
	private int pageIndex, pageSize, totalPages, totalCount;
	// 这个是上一题，下一题的背景图
	private Drawable arrow_left_unable, arrow_left_disabled,
			arrow_right_unable, arrow_right_disabled;

	/**
	 * Order matters: initView builds the title bar and drawables that initInfo then disables or
	 * applies. initData attaches the page listener only after initInfo's setCurrentItem, so that
	 * first selection never reaches onPageSelected, which is why initInfo sets the buttons and
	 * calls pagerChanged itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉头标题栏
		setContentView(R.layout.workcommentactivity);
		context = this;
		initView();
		initInfo();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics records this screen's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		pagerTag = (TextView) findViewById(R.id.pager_tag);
		correctcontent = (TextView) findViewById(R.id.correctcontent);
		nextButton = (Button) findViewById(R.id.next_button);
		lastButton = (Button) findViewById(R.id.last_button);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup1);
		// 单选按钮点击监听
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Copies the chosen button into mark and into the current item. pagerChanged's
					// check() calls also land here and write the same mark back; clearCheck passes
					// -1, so mark keeps the "0" that pagerChanged just read.
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						if (arg1 == R.id.left_radiobutton) {
							mark = "1";
						} else if (arg1 == R.id.right_radiobutton) {
							mark = "2";
						}
						// 重新给集合赋值（还没加载到的页面没有条目）
						if (index < beanList.size()) {
							beanList.get(index).setMark(mark);
						}
					}
				});

		initTitleBar();
		// 获取按钮背景的方法
		arrow_left_unable = context.getResources().getDrawable(
				R.drawable.task_arrow_left_normal);
		arrow_left_disabled = context.getResources().getDrawable(
				R.drawable.task_arrow_left_pressed);
		arrow_right_unable = context.getResources().getDrawable(
				R.drawable.task_arrow_normal);
		arrow_right_disabled = context.getResources().getDrawable(
				R.drawable.task_arrow_pressed);

		// 这一步必须要做,否则不会显示.
		arrow_left_unable.setBounds(0, 0,
				arrow_left_unable.getMinimumWidth(),
				arrow_left_unable.getMinimumHeight());
		// setCompoundDrawables draws with the drawable's current bounds, unlike
		// setCompoundDrawablesWithIntrinsicBounds, so each drawable needs bounds first.
		arrow_left_disabled.setBounds(0, 0,
				arrow_left_disabled.getMinimumWidth(),
				arrow_left_disabled.getMinimumHeight());
		arrow_right_unable.setBounds(0, 0,
				arrow_right_unable.getMinimumWidth(),
				arrow_right_unable.getMinimumHeight());
		arrow_right_disabled.setBounds(0, 0,
				arrow_right_disabled.getMinimumWidth(),
				arrow_right_disabled.getMinimumHeight());

		// 点击评语进入编辑界面
		correctcontent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends the displayed text, which is the hint string when the item has no comment.
				// The edited text comes back through onActivityResult, which checks only the
				// result code and not request code 1.
				Intent intent = new Intent(context, EditActivity.class);
				intent.putExtra("isSubmit", isSubmit);
				intent.putExtra("content", correctcontent.getText().toString());
				WorkCommentActivity.this.startActivityForResult(intent, 1);
			}
		});
	}

	private void initInfo() {
		intent = getIntent();
		// 得到传过来的作业ID号
		taskId = intent.getStringExtra("taskId");
		// 得到学生的ID号
		studentId = intent.getStringExtra("studentId");
		// 是否提交过
		isSubmit = intent.getBooleanExtra("isSubmit", false);
		// 得到自己的id老师的id
		userId = SharedPerUtils.getInstanse(this).getCurrentUserId();
		// An already submitted assignment is read-only: both mark buttons and the save button in
		// the title bar are disabled, and the comment view still opens EditActivity with isSubmit
		// true.
		if (isSubmit) {
			// 点击事件，选中状态是否可用
			radioGroup.setEnabled(false);
			// 单选按钮是否可用
			findViewById(R.id.left_radiobutton).setEnabled(false);
			findViewById(R.id.right_radiobutton).setEnabled(false);
			// 右上角的按钮是否可以点击
			right.setEnabled(false);
		}
		// 获取传过来的解析数据
		intentBean = (WorkInfosBean) intent.getSerializableExtra("intentbean");
		// Integer.parseInt throws NumberFormatException if any of these strings is null or not a
		// decimal integer.
		pageIndex = Integer.parseInt(intentBean.getPageIndex());
		pageSize = Integer.parseInt(intentBean.getPageSize());
		totalPages = Integer.parseInt(intentBean.getTotalPages());
		totalCount = Integer.parseInt(intentBean.getTotalCount());

		// 获取传递过来集合
		tmplist = intentBean.getData();

		// beanList holds the same item objects as the Intent bean, so pager edits change those
		// objects. The snapshots are built field by field through getWorkInfosBeanList so they
		// keep the values as loaded.
		beanList = new ArrayList<WorkInfosBean.WorkInfosBeanList>();
		// 把这些数据都加到 beanList集合
		beanList.addAll(intentBean.getData());

		beanListBackups = (List<WorkInfosBean.WorkInfosBeanList>) ((ArrayList) intentBean
				.getData()).clone();
		// 创建一个beanListBackups集合
		beanListBackups = new ArrayList<WorkInfosBean.WorkInfosBeanList>();
		// 备份当前打开的数据
		workInfosBean = new WorkInfosBean();

		for (WorkInfosBean.WorkInfosBeanList beantmp : intentBean
				.getData()) {
			WorkInfosBean.WorkInfosBeanList tmpbean = workInfosBean
					.getWorkInfosBeanList(beantmp.getId(),
							beantmp.getContent(), beantmp.getAnswer(),
							beantmp.getRightanswer(), beantmp.getMark(),
							beantmp.getAnswerstatus(), beantmp.getComment());
			// beanListBackups must line up with beanList by position, because isChange compares
			// entry i of each. Both lists are always appended in the same order, here and in
			// loadMoreData.
			beanListBackups.add(tmpbean);
		}
		// 获取点击的是哪一道题
		index = intent.getIntExtra("index", 0);

		// The adapter is sized by totalCount, not by the loaded count, so pages exist for items
		// not yet fetched. It shares beanList, so later addAll plus notifyDataSetChanged fills
		// them in.
		adapter = new MyPagerAdapter(context, totalCount);
		// 把数据集合加到适配器中
		adapter.setWorkCommentBeanList(beanList);
		viewpager.setAdapter(adapter);

		// viewpager控件显示在指定的页面
		viewpager.setCurrentItem(index);

		// With totalCount 1 and index 0, both blocks run and both buttons start disabled; for a
		// middle index the buttons keep their layout defaults.
		if (index == 0) {
			lastButton.setEnabled(false);
			lastButton.setCompoundDrawables(arrow_left_disabled, null,
					null, null);
			lastButton.setTextColor(Color.parseColor("#cdccc7"));
		}

		if (index == totalCount - 1) {
			nextButton.setEnabled(false);
			nextButton.setCompoundDrawables(null, null, arrow_right_disabled,
					null);
			nextButton.setTextColor(Color.parseColor("#cdccc7"));
		}
		// Requires index to fall inside the first loaded page, since pagerChanged reads
		// beanList.get(index).
		pagerChanged();
		// Nothing has been uploaded yet in this screen.
		isSave = false;
	}

	// 页面改变时调用的函数
	private void pagerChanged() {

		// 获取数据给对控件进行赋值
		mark = beanList.get(index).getMark();

		// 根据index来判断哪一次改变时，选中状态
		if (mark != null && mark.equals("0")) {
			// Any mark other than "0", "1" or "2", including null, leaves the radio group as it
			// was.
			radioGroup.clearCheck();
		} else if (mark != null && mark.equals("1")) {
			radioGroup.check(R.id.left_radiobutton);
		} else if (mark != null && mark.equals("2")) {
			radioGroup.check(R.id.right_radiobutton);
		}
		// getComment must be non-null. A blank comment shows the hint string instead of an empty
		// view.
		if (!beanList.get(index).getComment().trim().equals("")) {
			correctcontent.setText(beanList.get(index).getComment());
		} else {
			correctcontent.setText(getResources().getString(
					R.string.hint_teacher_comment));
		}
		// For example, index 4 of totalCount 12 shows "5/12".
		pagerTag.setText((index + 1) + "/" + totalCount);

	}

	private void initData() {

		// 添加一个监听
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			// Each selection recomputes both buttons from scratch: disabled at the first and last
			// positions, enabled in between, both disabled when there is only one item.
			public void onPageSelected(int position) {
				index = position;
				// 判断是不是只有一条数据
				if (totalCount - 1 == 0) {
					lastButton.setEnabled(false);
					lastButton.setCompoundDrawables(arrow_left_disabled, null,
							null, null);
					lastButton.setTextColor(Color.parseColor("#cdccc7"));
					nextButton.setEnabled(false);
					nextButton.setCompoundDrawables(null, null,
							arrow_right_disabled, null);
					nextButton.setTextColor(Color.parseColor("#cdccc7"));
				} else {
					// 当每一页的位置改变时，判断哪个按钮是否可以点击，是否隐藏
					// 想要修改textView左右边的图片，就调用TextView.setCompoundDrawables(左边的图片，上面,右,下面);
					if (position == 0) {
						// 把last_button设置成不可点击的
						lastButton.setEnabled(false);
						lastButton.setCompoundDrawables(arrow_left_disabled,
								null, null, null);
						lastButton.setTextColor(Color.parseColor("#cdccc7"));
						nextButton.setEnabled(true);
						nextButton.setCompoundDrawables(null, null,
								arrow_right_unable, null);
						nextButton.setTextColor(getResources().getColor(
								R.color.question_text__blue_color));
					} else if (position == totalCount - 1) {// 当前页是不是最后一页
						// 把nextButton设置成不可点击的
						nextButton.setEnabled(false);
						nextButton.setCompoundDrawables(null, null,
								arrow_right_disabled, null);
						nextButton.setTextColor(Color.parseColor("#cdccc7"));

						lastButton.setEnabled(true);
						lastButton.setCompoundDrawables(arrow_left_unable,
								null, null, null);
						lastButton.setTextColor(getResources().getColor(
								R.color.question_text__blue_color));
					} else {
						// 所有按钮显示
						lastButton.setEnabled(true);
						lastButton.setCompoundDrawables(arrow_left_unable,
								null, null, null);
						lastButton.setTextColor(getResources().getColor(
								R.color.question_text__blue_color));
						nextButton.setEnabled(true);
						nextButton.setCompoundDrawables(null, null,
								arrow_right_unable, null);
						nextButton.setTextColor(getResources().getColor(
								R.color.question_text__blue_color));
					}
				}
				// 判断position的大小是否大于集合的大小
				if (position > (beanList.size() - 1)
						&& beanList.size() < totalCount) {
					WorkCommentActivity.this.loadMoreData();
				} else {
					// 调用页面改变时调用的函数
					pagerChanged();
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 加载更多数据
	protected void loadMoreData() {
		// Without a network only a toast is shown and pageIndex is not advanced, so the next swipe
		// past the loaded items tries the same page again.
		if (!HttpConnectHelper.isNetWorkAvailable(context)) {
			RoastView.show(WorkCommentActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc");
		} else {
			PostExecute pe = new PostExecute() {
				@Override
				public void onPostExecute(Object obj) {
					// A null or empty data list changes nothing, and the current page keeps its
					// old views.
					HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
					JsonParser json = new JsonParser(context);
					WorkInfosBean data = json.getWorkInfoList(result.s);
					List<WorkInfosBean.WorkInfosBeanList> beanListTemp = data
							.getData();
					if (beanListTemp != null && beanListTemp.size() > 0) {
						// 把这些数据都加到 beanList集合
						beanList.addAll(beanListTemp);

						for (WorkInfosBean.WorkInfosBeanList beantmp : beanListTemp) {
							WorkInfosBean.WorkInfosBeanList tmpbean = workInfosBean
									.getWorkInfosBeanList(beantmp.getId(),
											beantmp.getContent(),
											beantmp.getAnswer(),
											beantmp.getRightanswer(),
											beantmp.getMark(),
											beantmp.getAnswerstatus(),
											beantmp.getComment());
							beanListBackups.add(tmpbean);
						}
						adapter.notifyDataSetChanged();
						// Refreshes the views for index now that the swiped-to item may exist.
						pagerChanged();
					}
				}
			};
			// Advanced before the request, so starting from pageIndex 1 this asks for page "2".
			pageIndex++;
			UserForTeacherConnection pubConn = new UserForTeacherConnection(
					context);
			pubConn.getWorkComentInfos(taskId, studentId, pageIndex + "",
					pageSize + "", pe);
		}
	}

	// 提交批改
	private void submitCorrect() {
		// Sends one upload per changed loaded item, each with its own callback that captures the
		// item position. If the network is down at a changed item, the method returns there;
		// requests already sent for earlier items still complete.
		for (int i = 0; i < beanList.size(); i++) {
			if (isChange(i)) {
				String correct = beanList.get(i).getComment();
				if (!HttpConnectHelper
						.isNetWorkAvailable(context)) {
					RoastView.show(
							WorkCommentActivity.this,
							"\u8bf7\u68c0\u67e5\u7f51\u7edc");
					return;
				} else {
					final int item = i;
					PostExecute pe = new PostExecute() {
						@Override
						public void onPostExecute(Object obj) {
							HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
							System.out.println(result.s);
							JsonParser json = new JsonParser(context);
							UploadInfosBean query = json.getUploadInfo(result.s);
							// Code "0" hands the position to mHandler, which re-snapshots that
							// item. Code "1" only shows a toast, so the item still counts as
							// changed, and any other code is ignored.
							if (query.getCode().equals("0")) {
								Message msg = mHandler.obtainMessage();
								msg.what = 0;
								msg.arg1 = item;
								mHandler.sendMessage(msg);
								
							} else if (query.getCode().equals("1")) {
								RoastView.show(context, "\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
							}
						}
					};
					UserForTeacherConnection pubConn = new UserForTeacherConnection(
							context);
					pubConn.uploadCorrect(userId, beanList.get(i).getId(),
							beanList.get(i).getMark(), correct, pe);
				}
			}
		}
	}

	private boolean isChange(int i) {
		boolean b = false;
		// An item is changed when its mark or comment differs from the snapshot at the same
		// position. Both values of the current item must be non-null.
		if (!beanList.get(i).getMark().equals(beanListBackups.get(i).getMark())
				|| !beanList.get(i).getComment()
						.equals(beanListBackups.get(i).getComment())) {
			b = true;
		}
		Log4Brirara.i("\u4f5c\u4e1a\u6279\u6ce8", b + "");
		return b;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Only RESULT_OK is handled, and data must carry a non-null "content" extra.
			String content = data.getStringExtra("content");
			if (!content.trim().equals("")) {
				correctcontent.setText(content);
			} else {
				correctcontent.setText(getResources().getString(
						R.string.hint_teacher_comment));
			}
			// The comment is stored trimmed; a blank edit stores "" while the view shows the hint.
			// An item not loaded yet gets nothing.
			if (index < beanList.size()) {
				beanList.get(index).setComment(content.trim());
			}
			break;
		default:
			break;
		}
	};

	/**
	 * Created in a field initializer while the activity is built, so this Handler runs its
	 * messages on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// 保存成功
				RoastView.show(context, "\u4fdd\u5b58\u6210\u529f");
				// Each successful upload re-snapshots only its own item (arg1), so a failed or
				// pending one still counts as changed. isSave is then reported back to the caller
				// when leaving.
				WorkInfosBean.WorkInfosBeanList beantmp = beanList.get(msg.arg1);
				WorkInfosBean.WorkInfosBeanList tmpbean = workInfosBean
						.getWorkInfosBeanList(beantmp.getId(),
								beantmp.getContent(), beantmp.getAnswer(),
								beantmp.getRightanswer(), beantmp.getMark(),
								beantmp.getAnswerstatus(),
								beantmp.getComment());
				beanListBackups.set(msg.arg1, tmpbean);
				isSave = true;
				break;
			}
		}
	};

	// 为设置按钮添加监听
	public void onClick(View v) {
		// Moving the pager one step fires onPageSelected, which updates index, the buttons and the
		// views. The end buttons are disabled, so these steps stay within range.
		switch (v.getId()) {
		case R.id.last_button:
			viewpager.setCurrentItem(index - 1);
			break;
		case R.id.next_button:
			viewpager.setCurrentItem(index + 1);
			break;
		}
	}

	public void initTitleBar() {
		titleBar = getTitleBar();
		titleBar.showMiddleTitleBar(R.string.string_work);
		// The right-hand text view of the title bar acts as the save button and the left area as
		// back.
		titleBar.showTitleBar_Right_TextView("\u4fdd\u5b58");
		LinearLayout leftLinear = titleBar.getLeftLinearLayout();
		right = titleBar.getRightLinearLayout();
		leftLinear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Any changed item routes through the confirmation dialog; otherwise the screen
				// closes at once with result 20.
				boolean isChanged = false;
				for (int i = 0; i < beanList.size(); i++) {
					if (isChange(i)) {
						isChanged = true;
						break;
					}
				}
				if (isChanged) {
					keyBack();
				} else {
					Intent data = getIntent();
					data.putExtra("isSubmit", isSave);
					setResult(20, data);
					finish();
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RoastView.show(context, "\u63d0\u4ea4");
				// Uploads run in the background, so this returns right after sending the requests.
				submitCorrect();
			}
		});
	}

	// 点击返回
	protected void keyBack() {
		// The dialog cannot be dismissed by back or an outside touch. Confirming closes with the
		// same result as the unchanged path; cancelling keeps the screen open with the edits.
		dialogBack = new BriraraDialogView.Builder(context)
				.setCancelable(false)
				.setTsingTitle("\u60a8\u786e\u5b9a\u4e0d\u4fdd\u5b58\u672c\u6b21\u8bc4\u8bed\u5417\uff1f")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent data = getIntent();
								data.putExtra("isSubmit", isSave);
								setResult(20, data);
								finish();
							}
						})
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		dialogBack.setCanceledOnTouchOutside(false);
		dialogBack.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title bar's back area. The repeat-count check makes a held key act once, and
		// a back press is always consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean isChanged = false;
			for (int i = 0; i < beanList.size(); i++) {
				if (isChange(i)) {
					isChanged = true;
					break;
				}
			}
			if (!isChanged) {
				Intent data = getIntent();
				data.putExtra("isSubmit", isSave);
				setResult(20, data);
				finish();
				return true;
			} else {
				keyBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
