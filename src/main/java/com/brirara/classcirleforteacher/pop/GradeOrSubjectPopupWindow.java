package com.brirara.classcirleforteacher.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;

/**
 * 学段、学科选择弹出框 (layouts grade_subject_list, grade_subject_item): first a grade, then a
 * subject. The choice stays in grade and subJect; when the window closes the handler gets what=4.
 */
public class GradeOrSubjectPopupWindow extends PopupWindow {

	public static String grade = "";
	public static String subJect = "";

	private static final String[] GRADES = { "小学", "初中", "高中" };
	private static final String[] SUBJECTS = { "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理" };

	private Context context;
	private Handler handler;
	private TextView title;
	private ListView listView;
	private boolean gradeStep = true;

	public GradeOrSubjectPopupWindow(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.grade_subject_list, null);
		title = (TextView) view.findViewById(R.id.text_title);
		listView = (ListView) view.findViewById(R.id.listView_grade_subject);
		showList("请选择学段", GRADES);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (gradeStep) {
					grade = GRADES[position];
					subJect = "";
					gradeStep = false;
					showList("请选择学科", SUBJECTS);
				} else {
					subJect = SUBJECTS[position];
					dismiss();
				}
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				handler.sendEmptyMessage(4);
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void showList(String text, String[] items) {
		title.setText(text);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.grade_subject_item, R.id.select_grade_text, items));
	}
}
