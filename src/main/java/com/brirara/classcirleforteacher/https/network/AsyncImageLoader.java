/*
 * Loads bitmaps by URL. On a hit in the process-wide soft-reference cache it returns the bitmap at
 * once. Otherwise it downloads on ThreadHelper's threads, caches the result and hands it to the
 * callback on the main thread. Callers must handle both paths: use the returned bitmap when it is
 * non-null, else wait for imageLoaded.
 */
package com.brirara.classcirleforteacher.https.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.brirara.classcirleforteacher.utils.imageUtil.HttpGetImageUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/** 
 * @ClassName: AsyncImageLoader 图片异步加载：内存缓存，在线程池中下载，主线程回调
 */
public class AsyncImageLoader {
	//所有加载器共用的内存缓存，key为图片地址
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private Context mContext;
	//回调在主线程执行
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/** 
	 * @param context 可以为null
	 */
	public AsyncImageLoader(Context context) {
		mContext = context;
	}
	
	/** 
	 * 加载图片
	 * @param imageUrl 图片地址
	 * @param imageCallBack 下载成功后在主线程回调
	 * @return 缓存中有时返回图片，否则返回null并开始下载
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallBack imageCallBack) {
		if (imageUrl == null || imageUrl.equals("")) {
			return null;
		}
		SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
		// The garbage collector can clear a soft reference under memory pressure, so an entry may
		// exist with get() returning null; that case falls through to a new download.
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		ThreadHelper.executeThread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = HttpGetImageUtil.getImage(imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the download throws or yields no image, the callback is never called, so
				// the caller keeps whatever it showed before.
				if (bitmap == null) {
					return;
				}
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The callback is only invoked on this path, so it must be non-null
						// whenever the image is not already cached.
						imageCallBack.imageLoaded(loaded, imageUrl);
					}
				});
			}
		});
		return null;
	}
	
	/** 
	 * 图片加载完成的回调
	 */
	public interface ImageCallBack {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
