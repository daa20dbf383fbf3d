/*
 * Shows the app's version name and whether a newer version exists, with rows that run an update
 * check and open the welcome screen. The version name comes straight from
 * AppUpdate.getVersionName. The newer-version state arrives as a message: onCreate passes mhandler
 * and MESSAGE_APPUPDATE to AppUpdate.isAppdaUpdate, and mhandler writes the result into
 * tv_isupdate.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.activitys.WelcomeNewActivity;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.update.AppUpdate;
import com.brirara.classcirleforteacher.views.TitleBar;

public class SettingVersionInfoActivity extends BaseActivity {
    /**
     * The what code handed to AppUpdate.isAppdaUpdate; mhandler reacts to this code alone and
     * reads the result from arg1.
     */
    private static final int MESSAGE_APPUPDATE = 0x301;
    TitleBar titleBar;
    RelativeLayout rl_checkupdate, rl_weLayout;
    AppUpdate update;
    TextView tv_versionCode, tv_isupdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come first, since Android rejects window features once
        // content is set.
        setContentView(R.layout.settingversioninfoactivity);
        update = new AppUpdate(this);
        initTitleBar();

        rl_checkupdate = (RelativeLayout) findViewById(R.id.rl_setting_checkupdate);
        rl_weLayout = (RelativeLayout) findViewById(R.id.rl_setting_wel);
        rl_checkupdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppUpdate.checkAppUpdate(SettingVersionInfoActivity.this);

            }
        });

        rl_weLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //欢迎页
                Intent intent = new Intent(SettingVersionInfoActivity.this, WelcomeNewActivity.class);
                startActivity(intent);
            }
        });
        tv_versionCode = (TextView) findViewById(R.id.tv_versioncode);
        tv_versionCode.setText("版本号:" + AppUpdate.getVersionName(this));//获取当前版本号

        // tv_isupdate is looked up before the check starts, since mhandler writes to it when the
        // result comes back; mhandler, a field, was created with the activity and is already
        // non-null here.
        tv_isupdate = (TextView) findViewById(R.id.tv_isupdate);
        //判断是否需要更新版本
        AppUpdate.isAppdaUpdate(this, mhandler, MESSAGE_APPUPDATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void initTitleBar() {
        titleBar = getTitleBar();
        titleBar.showMiddleTitleBar(R.string.setting_title_versioninfo);
        LinearLayout leftLinear = titleBar.getLeftLinearLayout();
        leftLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Bound to the thread that constructed the activity, so the update result is applied to
     * tv_isupdate on that thread.
     */
    Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MESSAGE_APPUPDATE:
                    Log.d("settingversioninfo", (msg.arg1) + "");
                    // Values other than 0 and 1 match neither test and leave tv_isupdate as the
                    // layout set it.
                    if (msg.arg1 == 0) {
                        //0，有新版本
                        tv_isupdate.setText("有新版本");
                    }
                    if (msg.arg1 == 1) {
                        //1，已是最新版本
                        tv_isupdate.setText("已是最新版本");
                    }
                    break;

                default:
                    break;
            }
        }

    };

}
