package com.brirara.classcirleforteacher.pop;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.brirara.classcirleforteacher.sql.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务地区选择弹出框 (layouts grade_subject_list, grade_subject_item): province, then city, then
 * district, read from the area table of res/raw/city through DBManager. The choice stays in
 * province, city and coutry; when the window closes the handler gets what=0x08.
 */
public class ProvincePopupWindow extends PopupWindow {

	public static String province = "";
	public static String city = "";
	public static String coutry = "";

	private Context context;
	private Handler handler;
	private DBManager dbManager;
	private TextView title;
	private ListView listView;
	private int level = 0; // 0 省, 1 市, 2 区
	private List<Integer> ids = new ArrayList<Integer>();
	private List<String> names = new ArrayList<String>();

	public ProvincePopupWindow(Context context) {
		super(context);
		this.context = context;
		dbManager = new DBManager(context);
		dbManager.openDatabase();
		View view = LayoutInflater.from(context).inflate(R.layout.grade_subject_list, null);
		title = (TextView) view.findViewById(R.id.text_title);
		listView = (ListView) view.findViewById(R.id.listView_grade_subject);
		showList("请选择省份", 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String name = names.get(position);
				if (level == 0) {
					province = name;
					city = "";
					coutry = "";
					level = 1;
					showList("请选择城市", ids.get(position));
				} else if (level == 1) {
					city = name;
					coutry = "";
					level = 2;
					showList("请选择区县", ids.get(position));
				} else {
					coutry = name;
					dismiss();
				}
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				dbManager.closeDatabase();
				handler.sendEmptyMessage(0x08);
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

	/** 列出 parentId 下的地区 */
	private void showList(String text, int parentId) {
		ids.clear();
		names.clear();
		SQLiteDatabase db = dbManager.getDatabase();
		Cursor cursor = db.rawQuery("SELECT id, name FROM area WHERE parent_id = ? ORDER BY id",
				new String[] { String.valueOf(parentId) });
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
			names.add(cursor.getString(1));
		}
		cursor.close();
		title.setText(text);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.grade_subject_item, R.id.select_grade_text, names));
	}
}
