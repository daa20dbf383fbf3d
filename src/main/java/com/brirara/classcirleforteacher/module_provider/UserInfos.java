/*
 * Fetches a sender's profile as JSON from the application's server with a blocking HTTP GET, then
 * inserts a new notify row built from that profile and the bean's message count and last content.
 * NotifyDAO.saveMessage calls it when no row exists yet for the teacher and sender pair. Any
 * failure, whether no network, an HTTP or read error or bad JSON, leaves the table unchanged.
 */
package com.brirara.classcirleforteacher.module_provider;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brirara.classcirleforteacher.application.ClassCirleApplication;
import com.brirara.classcirleforteacher.entity.UserInfoEntity;
import com.brirara.classcirleforteacher.https.network.HttpConnectHelper;
import com.brirara.classcirleforteacher.message.chat.XmppValuePairs;
import com.brirara.classcirleforteacher.views.RoastView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * @ClassName: UserInfos
 * @Description: 得到用户信息
 */
public class UserInfos {
    /**
     * Per-call HTTP state kept as fields; NotifyDAO creates a fresh UserInfos for each request.
     */
    private HttpGet get;
    private HttpClient cliet;
    private HttpResponse response;
    private HttpEntity entity;
    private InputStream is;

    void requestUserInfo(Context context, NotifyBean notifyBean) {
        // With no network a notice is shown and no row is written.
        if (!HttpConnectHelper.isNetWorkAvailable(context)) {
            RoastView.show(context, "请检查网络");
            return;
        }
        // The sender id from the bean is sent as the userid query parameter.
        String httpUrl = ClassCirleApplication.getAddressIp() + "/User/UserInfo?userid=" + notifyBean.getFromuserid();
        get = new HttpGet(httpUrl);
        cliet = new DefaultHttpClient();
        try {
            response = cliet.execute(get);
            entity = response.getEntity();
            is = entity.getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            Gson gson = new Gson();
            Type type = new TypeToken<UserInfoEntity>() {
            }.getType();
            UserInfoEntity userData = gson.fromJson(sb.toString(), type);
            // An empty reply, like a failed request, writes no row.
            if (userData == null) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put(NotifyDAO.KEY_Teacherid, notifyBean.getTeacherid());
            values.put(NotifyDAO.KEY_Name, userData.getRealName());
            values.put(NotifyDAO.KEY_Photo, userData.getPhoto());
            // The stored sender id is the one the server returns, not the bean's; only the message
            // count is copied among the counters.
            values.put(NotifyDAO.KEY_Fromuserid, userData.getUserId());
            values.put(NotifyDAO.KEY_Messagecount, notifyBean.getMessagecount());
            // Same label rule as saveMessage: image extensions store the picture label, .mp3 or
            // .amr the voice label, anything else the original text.
            String content = notifyBean.getLastcontent().trim().toLowerCase();
            if (content.contains(".png") || content.contains(".jpg") || content.contains(".jpeg")) {
                values.put(NotifyDAO.KEY_Lastcontent, "图片");
            } else if (content.contains(".mp3") || content.contains(".amr")) {
                values.put(NotifyDAO.KEY_Lastcontent, "语音");
            } else {
                values.put(NotifyDAO.KEY_Lastcontent, notifyBean.getLastcontent());
            }

            // The resolver insert throws SQLException if the provider cannot add the row; only the
            // three caught types are printed here.
            context.getContentResolver().insert(XmppValuePairs.URI_NOTIFY_LOGS, values);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // Releases the client's connections whether the request succeeded or failed.
            cliet.getConnectionManager().shutdown();
        }
    }

}
