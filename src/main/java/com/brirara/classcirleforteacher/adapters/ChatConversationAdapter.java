/*
 * Binds rows of a chat message cursor to chat bubble views. The constructor reads the teacher's
 * and the student's names and photos from the "details" preferences and loads the face-symbol
 * tables from FaceConfig. changeCursor caches the column indexes that setView later reads from
 * mCursor. For each row, setView picks the bubble side from the _Mark and _to columns, then shows
 * an image, a voice clip with its length, or text with face images. It then decides whether to
 * show the time header by peeking at the previous row, and loads avatars through AsyncImageLoader
 * via showImage.
 */
package com.brirara.classcirleforteacher.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.activitys.StudentMessageActivity;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;
import com.brirara.classcirleforteacher.message.chat.DateTimeFormatter;
import com.brirara.classcirleforteacher.message.config.FaceConfig;
import com.brirara.classcirleforteacher.utils.imageUtil.PicUtil;
import com.brirara.classcirleforteacher.utils.xmpp.StringUtils2;
import com.brirara.classcirleforteacher.views.imageView.CircularImage;

import java.io.File;
import java.lang.reflect.Field;

public class ChatConversationAdapter extends CursorAdapter 
{
	/**
	 * Column indexes cached by changeCursor; getColumnIndex gives -1 for a missing column, and
	 * setView uses them against mCursor as they are.
	 */
	private int		    mFormIndex;
	private int		    mToIndex;
	private int         mMarkIndex;
	private int		    mTimeIndex;
	private int		    mMessageIndex;
	private int		    mTypeIndex;
	private LayoutInflater mInflater;
	/**
	 * Same cursor that is handed to the superclass, kept here because setView reads and moves it
	 * directly instead of using the cursor passed to bindView.
	 */
	private Cursor		             mCursor;
	private Context 	             mContext;
	private View.OnClickListener     mListener;
	private View.OnLongClickListener mLongClickListener;
	private FaceConfig               face;

	private PicUtil                  picUtil;
	/**
	 * Parallel arrays from FaceConfig read with one shared index: replace is the text searched
	 * for, replaceNew the pattern replaced and html its replacement markup.
	 */
	private String[]		         replace;
	private String[]		         html;
	private String[]		         replaceNew;
	/**
	 * Names and photo URLs are read once in the constructor, so later changes to the preferences
	 * are not seen by this adapter; an empty photo string selects the default avatar.
	 */
	private SharedPreferences        users;
	private String                   userName;
	private String                   userHead;
	private String                   friendHead;
	private String                   friendName;
	private AsyncImageLoader         loader;


	public ChatConversationAdapter(Context context, Cursor cursor,
			View.OnClickListener listener,  View.OnLongClickListener LongClickListener) {
		super(context, cursor);
		mContext=context;
		mListener = listener;
		mLongClickListener = LongClickListener;
		mInflater = LayoutInflater.from(mContext);
		// The context must be a StudentMessageActivity, or this cast throws ClassCastException.
		picUtil=new PicUtil(context, (StudentMessageActivity) context);
		loader = new AsyncImageLoader(context);
		users=context.getSharedPreferences("details", Context.MODE_PRIVATE);
		userName=users.getString("teachername","");
		userHead=users.getString("teacherphoto","");
		friendName=users.getString("username","");
		friendHead=users.getString("photo","");
		face=new FaceConfig();       
		replace=face.getReplace();
		replaceNew=face.getReplaceNew();
		html=face.getHtml();

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Works on mCursor rather than the passed cursor; once changeCursor has run both are the
		// same object, already positioned by the adapter at the row being bound.
		setView(mListener, view ,mLongClickListener);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// A new row view is filled here and, because CursorAdapter calls bindView right after
		// newView, filled a second time there.
		View view = mInflater.inflate(R.layout.chat_conversation_msg, null);
		setView(mListener, view ,mLongClickListener);
		return view;
	}

	/**
	 * Needs changeCursor to have set mCursor and the column indexes; it reads every column of the
	 * current row first, then lays out and fills the reused views.
	 */
	private void setView(View.OnClickListener listener, View view ,View.OnLongClickListener LongClickListener) 
	{
		@SuppressWarnings("unused")
		String mForm=mCursor.getString(mFormIndex); 
		String mTo=mCursor.getString(mToIndex);
		String mMark=mCursor.getString(mMarkIndex); 
		String mTime=mCursor.getString(mTimeIndex); 
		String mMessage=mCursor.getString(mMessageIndex);
		String mType=mCursor.getString(mTypeIndex);

		RelativeLayout mRelativeLayout=(RelativeLayout) view.findViewById(R.id.chat_conversation_msg_layout);
		TextView mTimeView=(TextView) view.findViewById(R.id.chat_conversation_msg_time);
		CircularImage mPhoto=(CircularImage) view.findViewById(R.id.chat_conversation_msg_photo);
		TextView mTextview = (TextView) view.findViewById(R.id.textview);
		TextView mNmaeView = (TextView) view.findViewById(R.id.chat_conversation_msg_username);
		TextView mInput = (TextView) view.findViewById(R.id.chat_conversation_msg_text);
		ImageButton mInput_media = (ImageButton) view.findViewById(R.id.chat_conversation_msg_media);
		mInput_media.setOnClickListener(listener);
		mInput_media.setOnLongClickListener(LongClickListener);
		// The tag holds the row position so the shared click listeners can tell which message was
		// tapped.
		mInput_media.setTag(mCursor.getPosition());
		TextView mInput_media_length = (TextView) view.findViewById(R.id.chat_conversation_msg_media_length);
		// These layout params are edited in place, so the rule changes below apply to this row on
		// its next layout pass.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)mRelativeLayout.getLayoutParams();
		RelativeLayout.LayoutParams photo = (RelativeLayout.LayoutParams)mPhoto.getLayoutParams();
		RelativeLayout.LayoutParams name = (RelativeLayout.LayoutParams)mNmaeView.getLayoutParams();
		RelativeLayout.LayoutParams textview = (RelativeLayout.LayoutParams)mTextview.getLayoutParams();
		RelativeLayout.LayoutParams msg_text = (RelativeLayout.LayoutParams)mInput.getLayoutParams();
		RelativeLayout.LayoutParams msg_media = (RelativeLayout.LayoutParams)mInput_media.getLayoutParams();
		RelativeLayout.LayoutParams msg_media_lendth = (RelativeLayout.LayoutParams)mInput_media_length.getLayoutParams();
		// A row whose _Mark differs from the name parsed from _to is drawn on the right with the
		// teacher's photo and name; a match puts it on the left with the student's.
		if (!mMark.equals(StringUtils2.parseName(mTo))) {
			// Recycled rows keep the rules set by the other branch, so each rule is cleared with 0
			// and the wanted one is set with RelativeLayout.TRUE.
			layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			photo.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
			photo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			photo.setMargins(10, 0, 0, 0);
			textview.addRule(RelativeLayout.LEFT_OF,R.id.chat_conversation_msg_photo);
			textview.addRule(RelativeLayout.RIGHT_OF,0);
			textview.setMargins(11, 0, 0, 0);
			name.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
			name.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			name.addRule(RelativeLayout.RIGHT_OF,R.id.textview);
			name.setMargins(0, 6, 0, 0);
			msg_text.addRule(RelativeLayout.RIGHT_OF, 0);
			msg_text.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			mInput.setBackgroundResource(R.drawable.message_text_stu_bg);
			msg_media.addRule(RelativeLayout.RIGHT_OF, 0);
			msg_media.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_photo);
			mInput_media.setBackgroundResource(R.drawable.message_text_stu_bg);
			mInput_media.setImageResource(R.drawable.chat_voice_to_palying);
			msg_media_lendth.addRule(RelativeLayout.RIGHT_OF, 0);
			msg_media_lendth.addRule(RelativeLayout.LEFT_OF, R.id.chat_conversation_msg_media);
			msg_media_lendth.setMargins(28, 0, 0, 0);
			if (!userHead.equals("")) {
				showImage(userHead, mPhoto);
			} else {
				mPhoto.setImageResource(R.drawable.user_student);
			}
			mNmaeView.setText(userName);

		}else {
			layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			photo.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			photo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			photo.setMargins(0, 0, 10, 0);
			textview.addRule(RelativeLayout.RIGHT_OF,R.id.chat_conversation_msg_photo);
			textview.addRule(RelativeLayout.LEFT_OF,0);
			textview.setMargins(0, 0, 11, 0);
			name.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			name.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			name.addRule(RelativeLayout.LEFT_OF,R.id.textview);
			name.setMargins(0, 6, 0, 0);
			msg_text.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			msg_text.addRule(RelativeLayout.LEFT_OF, 0);
			mInput.setBackgroundResource(R.drawable.message_text_teacher_bg);
			msg_media.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_photo);
			msg_media.addRule(RelativeLayout.LEFT_OF, 0);
			mInput_media.setBackgroundResource(R.drawable.message_text_teacher_bg);
			mInput_media.setImageResource(R.drawable.chat_voice_from_palying);
			msg_media_lendth.addRule(RelativeLayout.LEFT_OF, 0);
			msg_media_lendth.addRule(RelativeLayout.RIGHT_OF, R.id.chat_conversation_msg_media);
			msg_media_lendth.setMargins(0, 0, 28, 0);
			if (!friendHead.equals("")) {
				showImage(friendHead, mPhoto);
			} else {
				mPhoto.setImageResource(R.drawable.user_student);
			}
			mNmaeView.setText(friendName);
		}
		// Types "1", "2" and "4" use the media button instead of the text view; any other type
		// takes the text path.
		if (mType.equals("1") || mType.equals("2")||mType.equals("4")) {
			mInput_media.setVisibility(View.VISIBLE);
			mInput.setVisibility(View.GONE);
			msg_media.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			mInput_media_length.setVisibility(View.GONE);
			if (mType.equals("1")) {
				// The message holds a file path, possibly prefixed with "file:", which is stripped
				// before decoding.
				File file=new File(mMessage.replace("file:", ""));
				Bitmap bitMap=picUtil.decodeUriAsBitmap(file);
				mInput_media.setImageBitmap(bitMap);
			}else if (mType.equals("2")) {
				mInput_media_length.setVisibility(View.VISIBLE);
				// Voice rows get a fixed 100-pixel-wide button and show their length beside it.
				msg_media.width = 100;
				MediaPlayer mp=MediaPlayer.create(mContext, Uri.parse(mMessage));
				int m=0;
				if (mp!=null) {
					// getDuration is in milliseconds, so a 3500 ms clip becomes 3.5 and is
					// truncated to 3; if the player cannot be created, the length stays 0.
					double time=mp.getDuration();
					time=time/1000;
					m=(int) time;
					// The player is only used to read the duration, so it is released at once.
					mp.release();
				}
				mInput_media_length.setText(m+"\"");
			}
		}else {
			try {
				// Each face symbol the message contains is rewritten to HTML with replaceAll, so
				// the replaceNew entries act as regular expressions, not plain text.
				for (int i = 0; i < replace.length; i++) {
					if (mMessage.contains(replace[i])) {
						mMessage=mMessage.replaceAll(replaceNew[i],html[i]);
					}
				}
				mInput_media_length.setVisibility(View.GONE);
				mInput_media.setVisibility(View.GONE);
				mInput.setVisibility(View.VISIBLE);
				// Image tags in the rewritten HTML are resolved by treating their source as the
				// name of a drawable field.
				CharSequence charSequence = Html.fromHtml(mMessage, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						try {
							drawable = mContext.getResources().getDrawable(getResourceId(source));
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/1, drawable.getIntrinsicHeight()/1);
						} catch (Exception e) {
							return null;
						}
						return drawable;
					}
				}, null);
				mInput.setText(charSequence);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}            
		}
		// The time header is hidden when isOneMinute returns true for this row's time and the
		// previous row's time.
		if (mCursor.getPosition()>0) {
			// The cursor steps back to read the previous row's time and then forward again, so it
			// ends on the row the adapter positioned it at.
			mCursor.moveToPosition(mCursor.getPosition()-1);
			String l_time = mCursor.getString(mCursor.getColumnIndex("_time"));
			boolean isOneMinute = DateTimeFormatter.isOneMinute(mTime, l_time);
			if (!isOneMinute) {
				mTimeView.setText(DateTimeFormatter.format(mContext, mTime));     
				mTimeView.setVisibility(View.VISIBLE); 
			}else {
				mTimeView.setVisibility(View.GONE); 
			}
			mCursor.moveToPosition(mCursor.getPosition()+1);
		}else {
			// The first row has no predecessor, so its time is always shown.
			mTimeView.setText(DateTimeFormatter.format(mContext, mTime));
			mTimeView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Looks up a field of R.drawable by name through reflection; any failure, such as no field of
	 * that name, leaves the result 0.
	 */
	public int getResourceId(String name) {
		int id = 0;
		try {
			Field field = R.drawable.class.getField(name);
			id = Integer.parseInt(field.get(null).toString());
		} catch (Exception e) {
		}
		return id;
	}

	@Override
	public void changeCursor(Cursor cursor)
	{
		super.changeCursor(cursor);

		// A null cursor leaves the previous column indexes in place.
		mCursor = cursor;
		if (cursor != null)
		{
			mFormIndex = cursor.getColumnIndex("_from");
			mToIndex = cursor.getColumnIndex("_to");
			mMarkIndex = cursor.getColumnIndex("_Mark");
			mTimeIndex = cursor.getColumnIndex("_time");
			mMessageIndex=cursor.getColumnIndex("_message");	
			mTypeIndex = cursor.getColumnIndex("_mType");

		}

	}
	/**
	 * A bitmap the loader returns at once is set immediately; otherwise the callback sets it on
	 * the given view when loading finishes.
	 */
	private void showImage(String Url,final CircularImage image){
		Bitmap cachedImage = loader.loadDrawable(Url, new AsyncImageLoader.ImageCallBack(){
			//加载完成后执行
			@Override
			public void imageLoaded(Bitmap imageDrawable,
					String imageUrl) {
				image.setImageBitmap(imageDrawable);
			}	
		});
		if (cachedImage != null) {
			image.setImageBitmap(cachedImage);
		}

	}
}
