/*
 * Previews one image from the "path" extra in a one-item Gallery and lets the user go back or
 * delete it. A path starting with "http" is loaded through AsyncImageLoader, and anything else is
 * decoded from a local file. Delete returns result code 6 with the path and the "whereStatus"
 * extra as "deleTag", while back only finishes without result data.
 */
package com.brirara.classcirleforteacher.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.classcirleforteacher.R;
import com.brirara.classcirleforteacher.https.network.AsyncImageLoader;

public class ShowOrDelActivity extends Activity {
	private Gallery gallery;
	private ImageAdapter adapter;
	private TextView deleteImage;
	private TextView back;
	private String imagePath;
	private Bitmap bitmap;
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 视图
		setContentView(R.layout.modifyimg);
		imagePath = getIntent().getStringExtra("path");
		System.out.println("imagePath="+imagePath);
		tag = getIntent().getStringExtra("whereStatus");
		// 加载控件
		findViews();
		// 加载点击事件
		setClick();

	}

	/**
	 * Built with the activity as its context; showImage uses it for the URL case.
	 */
	AsyncImageLoader loader = new AsyncImageLoader(this);

	/**
	 * 给控件添加点击事件
	 */
	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 直接返回之前的一个界面
				finish();

			}
		});

		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 删除照片	
				bitmap = null;
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(ShowOrDelActivity.this,
							TeacherCertificationActivity.class);
					intent.putExtra("path", imagePath);
					intent.putExtra("deleTag", tag);
					// Result code 6 with the path tells the caller which image to drop; the bitmap
					// reset and adapter refresh happen just before the activity closes.
					setResult(6, intent);
					finish();

			}
		});
	}

	/**
	 * 找相应id的控件
	 */
	private void findViews() {
		back = (TextView) findViewById(R.id.back_modify);
		gallery = (Gallery) findViewById(R.id.gallery_modify);
		deleteImage = (TextView) findViewById(R.id.delete_modify);
		adapter = new ImageAdapter(this);
		gallery.setAdapter(adapter);
	}
	
	private void showImage(String url, final ImageView image){
		
		
		// A non-null return is shown at once below; the callback sets the image when it delivers a
		// loaded bitmap.
		Bitmap bitmap = loader.loadDrawable(url, new AsyncImageLoader.ImageCallBack() {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				image.setImageBitmap(imageDrawable);
			}
		});
		
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}

	}
	
	public boolean isUrlPath(String url) {
		// Only the first four characters are compared, case-sensitively, so "https" paths also
		// count as URLs.
		String str = url.substring(0, 4);
		if (str.equals("http")) {
			return true;
		} else {
			return false;
		}
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * Always exactly one item, the image at imagePath.
		 */
		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call without reusing convertView, and FIT_XY
			// stretches the image to fill the gallery.
			ImageView iv = new ImageView(mContext);
			if (isUrlPath(imagePath)) {
				// 网络
				showImage(imagePath, iv);
				
			} else {
				// 本地
				bitmap = BitmapFactory.decodeFile(imagePath);
				iv.setImageBitmap(bitmap);
			}
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			iv.setLayoutParams(new Gallery.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));
			return iv;
		}

	}

}
