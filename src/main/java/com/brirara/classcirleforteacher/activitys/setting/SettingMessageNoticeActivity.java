/*
 * Shows a notification settings screen with one master checkbox and three sub-option checkboxes,
 * each mirrored to a stored boolean in SharedPerUtils. onCreate attaches the change listeners
 * first and only then loads the stored states into the boxes, so those loads pass through the same
 * listeners as taps do. The master box gates the others: while it is unchecked they are cleared
 * and made unclickable, and their listeners skip saving, so the stored sub-option choices survive
 * and return when the master is checked again. Analytics tracking is started and stopped along
 * with the activity's visible lifetime.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.views.TitleBar;

public class SettingMessageNoticeActivity extends BaseActivity {
    TitleBar titleBar;
    CheckBox cb_main, cb_workchange, cb_question, cb_information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before this call, because Android throws if a window
        // feature is requested after content has been added.
        setContentView(R.layout.settingmessagenoticeactivity);
        initTitleBar();
        cb_main = (CheckBox) findViewById(R.id.checkb_setting_messagenotice);
        cb_workchange = (CheckBox) findViewById(R.id.checkb_setting_workchange);
        cb_question = (CheckBox) findViewById(R.id.checkb_setting_question);
        cb_information = (CheckBox) findViewById(R.id.checkb_setting_information);

        // Listeners go on before the stored states are applied, so every setChecked below that
        // changes a box's state runs that box's listener; a sub-option's listener saves only if
        // cb_main is checked at that moment.
        setCheckOnChangerLinestner();
        // Stored master on: the sub-options are set before cb_main, so their listeners see
        // whatever state cb_main has from the layout; if the call to cb_main then changes it, its
        // listener saves it, makes the sub-options clickable and reapplies their stored values.
        if (SharedPerUtils.getInstanse(this).getNoticeCheckMain()) {

            cb_workchange.setChecked(SharedPerUtils.getInstanse(this).getNoticeCheckWork());
            cb_question.setChecked(SharedPerUtils.getInstanse(this).getNoticeCheckQuestion());
            cb_information.setChecked(SharedPerUtils.getInstanse(this).getNoticeCheckInfo());
            cb_main.setChecked(SharedPerUtils.getInstanse(this).getNoticeCheckMain());


        } else {
            // Stored master off: cb_main is unchecked before the sub-options are cleared, so
            // clearing them does not overwrite their stored values.
            cb_main.setChecked(SharedPerUtils.getInstanse(this).getNoticeCheckMain());
            cb_workchange.setChecked(false);
            cb_workchange.setClickable(false);
            cb_question.setChecked(false);
            cb_question.setClickable(false);
            cb_information.setChecked(false);
            cb_information.setClickable(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the tracker counts this screen only between those
        // two callbacks.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


    /**
     * Wires all four checkboxes to preferences. Every checked-state change, whether by a tap or by
     * setChecked, is saved at once; a sub-option's is saved only while the master box is checked.
     */
    public void setCheckOnChangerLinestner() {
        cb_main.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //保存总开关状态，总开关关闭时其余选项取消勾选并不可点击
                SharedPerUtils.getInstanse(SettingMessageNoticeActivity.this).savaNoticeCheckMain(isChecked);
                Log.d("settingmessage", " cb_main.ischeck = " + isChecked);
                if (isChecked) {
                    cb_workchange.setClickable(true);
                    cb_question.setClickable(true);
                    cb_information.setClickable(true);
                    // cb_main is already checked here, so a sub-option whose state changes writes
                    // its stored value straight back, leaving storage unchanged.
                    cb_workchange.setChecked(SharedPerUtils.getInstanse(SettingMessageNoticeActivity.this).getNoticeCheckWork());
                    cb_question.setChecked(SharedPerUtils.getInstanse(SettingMessageNoticeActivity.this).getNoticeCheckQuestion());
                    cb_information.setChecked(SharedPerUtils.getInstanse(SettingMessageNoticeActivity.this).getNoticeCheckInfo());
                } else {
                    // The master box is already unchecked here, so these setChecked(false) calls
                    // leave the stored choices as they were, to be restored when it is turned back on.
                    cb_workchange.setChecked(false);
                    cb_workchange.setClickable(false);
                    cb_question.setChecked(false);
                    cb_question.setClickable(false);
                    cb_information.setChecked(false);
                    cb_information.setClickable(false);
                }

            }
        });
        cb_workchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Log.d("settingmydata", "cb_workchange =" + isChecked);
                // Without this check, the setChecked(false) calls made when the master is switched
                // off would overwrite the stored choice with false.
                if (cb_main.isChecked())
                    SharedPerUtils.getInstanse(SettingMessageNoticeActivity.this).savaNoticeCheckWork(isChecked);
            }
        });
        cb_question.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Log.d("settingmydata", "cb_question =" + isChecked);
                // Same guard as for cb_workchange: the choice is stored only while the master box
                // is checked.
                if (cb_main.isChecked())
                    SharedPerUtils.getInstanse(SettingMessageNoticeActivity.this).savaNoticeCheckQuestion(isChecked);

            }
        });
        cb_information.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Log.d("settingmydata", "cb_information =" + isChecked);
                // Same guard again, so switching the master off never clears this stored choice.
                if (cb_main.isChecked())
                    SharedPerUtils.getInstanse(SettingMessageNoticeActivity.this).savaNoticeCheckInfo(isChecked);

            }
        });
    }

    @Override
    public void initTitleBar() {
        titleBar = getTitleBar();
        titleBar.showMiddleTitleBar(R.string.setting_title_messagenotice);
        LinearLayout leftLinear = titleBar.getLeftLinearLayout();
        // Tapping the title bar's left area finishes this activity, returning to the one beneath
        // it on the stack.
        leftLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPerUtils.getInstanse(this);
    }

}
