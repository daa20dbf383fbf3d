/*
 * Shows the current user's profile: real name, email, partner name and address, phone, profile
 * text, description and a round photo. requestTeacherData fetches it from the server in onCreate
 * and again on each onResume, parses it with TeacherDataParser and hands it to setTeacherDataInfo,
 * which fills the text views and copies each value into UserManager's current user. A non-empty
 * photo is downloaded on a worker thread into the shared bitmap field, and mhandler then places it
 * on the image view on the main thread. Two rows open SettingFeedBackActivity carrying the text
 * they currently show.
 */
package com.brirara.classcirleforteacher.activitys.setting;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.brirara.classcirleforteacher.base.BaseActivity;
import com.brirara.classcirleforteacher.entity.UserForTeacherEntity;
import com.brirara.classcirleforteacher.entity.UserManager;
import com.brirara.classcirleforteacher.https.connection.UserForTeacherConnection;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;
import com.brirara.classcirleforteacher.https.task.HttpConnectTaskResult;
import com.brirara.classcirleforteacher.https.task.PostExecute;
import com.brirara.classcirleforteacher.jsons.TeacherDataParser;
import com.brirara.classcirleforteacher.utils.SharedPerUtils;
import com.brirara.classcirleforteacher.utils.imageUtil.HttpGetImageUtil;
import com.brirara.classcirleforteacher.views.TitleBar;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;

import org.json.JSONException;

public class SettingMyDataActivity extends BaseActivity {
    TitleBar titleBar;
    TextView tv_teachername, tv_email, tv_jigou, tv_jigou_address, tv_phone, tv_geqian, tv_content;
    CircularImage iv_photoImage;
    RelativeLayout rl_geqian, rl_content;
    AsyncImageLoader loader = new AsyncImageLoader(this);

    /**
     * Holds the result of the latest successful parse; null until the first response is parsed.
     */
    UserForTeacherEntity teacherEntity = null;
    /**
     * The what code the photo download thread posts; mhandler acts on this value only.
     */
    public static final int MESSAGE_SETIMAGE = 0x101;
    /**
     * Written by the download thread and read by mhandler once MESSAGE_SETIMAGE arrives.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // As in the other setting screens, requestWindowFeature must precede this call or Android
        // throws.
        setContentView(R.layout.settingmydataactivity);
        initTitleBar();

        // init runs before requestTeacherData so the views that setTeacherDataInfo writes to have
        // been looked up.
        init();
        requestTeacherData();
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
        titleBar.showMiddleTitleBar(R.string.setting_mydata);
        LinearLayout leftLinear = titleBar.getLeftLinearLayout();
        leftLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void init() {
        iv_photoImage = (CircularImage) findViewById(R.id.img_teacherdata_touxiang);
        tv_email = (TextView) findViewById(R.id.tv_mydata_email);
        tv_jigou = (TextView) findViewById(R.id.tv_mydata_jigou);
        tv_jigou_address = (TextView) findViewById(R.id.tv_mydata_jigouadress);
        tv_phone = (TextView) findViewById(R.id.tv_mydata_phone);
        tv_geqian = (TextView) findViewById(R.id.tv_mydata_gexingqianming);
        tv_content = (TextView) findViewById(R.id.tv_mydata_content);
        tv_teachername = (TextView) findViewById(R.id.img_teacherdata_beizhu);

        rl_geqian = (RelativeLayout) findViewById(R.id.rl_setting_geqian);
        rl_content = (RelativeLayout) findViewById(R.id.rl_setting_content);
        rl_geqian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingMyDataActivity.this, SettingFeedBackActivity.class);
                // feedbacktype tells SettingFeedBackActivity which field the text belongs to
                // ("profile" here, "description" for the other row), and feedbackcontent carries
                // the text shown now.
                intent.putExtra("feedbacktype", "profile");
                intent.putExtra("feedbackcontent", tv_geqian.getText());
                startActivity(intent);
            }
        });
        rl_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingMyDataActivity.this, SettingFeedBackActivity.class);
                intent.putExtra("feedbacktype", "description");
                intent.putExtra("feedbackcontent", tv_content.getText());
                startActivity(intent);
            }
        });
    }


    /**
     * Does nothing for a null entity. Otherwise it starts the photo load, then sets each text view
     * and the matching field of UserManager.getCurrentUser() to the same value, so other code
     * reading the current user sees what this screen shows. An empty photo string shows the
     * bundled more_teacher drawable instead of downloading.
     */
    public void setTeacherDataInfo(final UserForTeacherEntity teacherEntity) {
        if (teacherEntity != null) {
            if (teacherEntity.getPhoto().equals("")) {
                iv_photoImage.setImageResource(R.drawable.more_teacher);
            } else {

                // The download runs off the main thread, and the view is updated through mhandler
                // because views may be touched only on the thread that created them. A null bitmap
                // or any exception sends no message, leaving the current image in place.
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            bitmap = HttpGetImageUtil.getImage(teacherEntity.getPhoto());
                            if (bitmap != null) {
                                Message msg = new Message();
                                msg.what = MESSAGE_SETIMAGE;
                                mhandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                ).start();
            }


            tv_teachername.setText(teacherEntity.getRealName());
            // Each value shown is also written to the in-memory current user, keeping it in step
            // with the data just fetched.
            UserManager.getCurrentUser().setRealName(teacherEntity.getRealName());
            tv_email.setText(teacherEntity.getEmail());
            UserManager.getCurrentUser().setEmail(teacherEntity.getEmail());
            tv_jigou.setText(teacherEntity.getPartnerName());
            UserManager.getCurrentUser().setPartnerName(teacherEntity.getPartnerName());
            tv_jigou_address.setText(teacherEntity.getPartneraddress());
            UserManager.getCurrentUser().setPartneraddress(teacherEntity.getPartneraddress());
            tv_phone.setText(teacherEntity.getPhone());
            UserManager.getCurrentUser().setPhone(teacherEntity.getPhone());
            tv_geqian.setText(teacherEntity.getProfile());
            UserManager.getCurrentUser().setProfile(teacherEntity.getProfile());
            tv_content.setText(teacherEntity.getDescription());
            UserManager.getCurrentUser().setDescription(teacherEntity.getDescription());


        }
    }


    /**
     * Sends a request for the data of the user whose id SharedPerUtils stores. The PostExecute
     * callback parses result.s into teacherEntity and displays it; a JSONException is printed and
     * the screen stays as it was.
     */
    private void requestTeacherData() {

        PostExecute pe = new PostExecute() {


            public void onPostExecute(Object obj) {
                HttpConnectTaskResult result = (HttpConnectTaskResult) obj;
                TeacherDataParser json = new TeacherDataParser(SettingMyDataActivity.this);

                Log.d("settingmydata", "用户具体数据=" + result.s);
                try {
                    teacherEntity = json.getUserDataInfo(result.s);
                    setTeacherDataInfo(teacherEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        UserForTeacherConnection pubConn = new UserForTeacherConnection(this);
        String currentUserId = SharedPerUtils.getInstanse(this).getCurrentUserId();
        pubConn.requestTeacherData(currentUserId, pe);

    }

    public void changeSettingMyDataGeqian() {
        Log.d("settingmydata", "changeSettingMyDataGeqian");
    }

    /**
     * Created in a field initializer without a Looper, so it is bound to the thread that
     * constructs the activity, the main thread, and handleMessage runs there.
     */
    public Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MESSAGE_SETIMAGE:

                    // Reads the bitmap field when the message is handled, after the download
                    // thread has stored it.
                    iv_photoImage.setImageBitmap(bitmap);
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("settingmydata", "onRestart");
    }


    @Override
    protected void onResume() {
        super.onResume();
        //onResume时重新请求数据
        Log.d("settingmydata", "onResume");
        // onResume also runs right after onCreate, so the data is fetched at start and again each
        // time the screen comes back to the front, for example after SettingFeedBackActivity
        // closes.
        requestTeacherData();
    }
}
