/*
 * Wraps a MessageParser behind a lazily created shared instance and relays parsed results to a
 * caller's Handler. startMessageParser registers a listener with the parser together with the
 * stored Message; only results with what equal to 1 are passed on.
 */
package com.brirara.classcirleforteacher.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 聊天消息管理：启动消息解析服务，
 * 解析到答疑消息时通知 Handler。
 *
 */
public class MessageManager{	
	private final static String LOG = "MessageManager";
	private MessageParser msgParser;//消息解析服务
    public Context mcontext;
    public static final String ACTION_UPDATE_MESSAGELIST = "com.brirara.classcirleforteacher.UPDATE_MESSAGE_CHANGED";
    public static final String KEY_STATE = "key_state";
    
    public static final int XMPP_MESSAGE_UPDATELIST = 0x103;//信息写入列表
    
    /**
     * Created by the first getInstance call and kept afterwards, so later calls return it and
     * ignore their Context.
     */
    public static MessageManager managerself=null;
    public Message msg = new Message();
    
    
    
	/**
	 * @return the msg
	 */
	public Message getMsg() {
		return msg;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(Message msg) {
		// A null argument is ignored, so msg is never null when startMessageParser passes it on.
		if (msg!=null) {
			this.msg = msg;
		}		
	}
	public MessageManager(Context mContext) {
		msgParser = new MessageParser(mContext);
        mcontext = mContext;
	}
    public static MessageManager getInstance(Context context) {
        if (managerself == null) {
            managerself = new MessageManager(context);
        }
        return managerself;
    }
	/**
	 * 启动消息解析服务
	 */
	public void startMessageParser(final Handler handler){
		msgParser.startOnParserListener(new MessageParser.MessageParserListener() {
			
			@Override
			public void onParserListener(Message msg) {
				switch (msg.what) {
				// what 0 is only logged; the handler receives nothing for it.
				case 0:
					Log.d(LOG, "解析私信消息成功");				
					break;
				case 1:
					Log.d(LOG, "解析答疑消息成功");

					// A new Message is built so the handler gets what 1 plus the received data,
					// not the parser's own Message object.
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.setData(msg.getData());
					handler.sendMessage(msg1);
					break;

				default:
					break;
				}
			}
		}, getMsg());
	}
}
