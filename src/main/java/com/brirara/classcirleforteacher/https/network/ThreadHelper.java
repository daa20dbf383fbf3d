/*
 * Runs background tasks on one shared pool of five threads and keeps a registry of image-loading
 * tasks under string keys. executeThread creates the pool on first use, and again after
 * releaseThreadPool has shut it down, so tasks can still be submitted after a release.
 * releaseThreadPool stops the pool and empties the registry in one step.
 */
package com.brirara.classcirleforteacher.https.network;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/** 
 * @ClassName: ThreadHelper 线程管理类
 */
public class ThreadHelper {
	//默认的线程池対象
	private static ThreadPoolExecutor threadPool = null;
	//保存正在加载图片的线程
	private static final ConcurrentHashMap<String, Runnable> LoadingDrawableThreads = new ConcurrentHashMap<String, Runnable>();
	
	/** 
	 * 在线程池中执行任务，线程池不存在或已关闭时重新创建
	 * @param runnable
	 */
	public static void executeThread(Runnable runnable){
			try {
				// A pool that has been shut down cannot accept tasks, so it is replaced rather
				// than reused.
				if (threadPool == null || threadPool.isShutdown()) {
					threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
				}
				// When all five threads are busy, the task waits in the pool's unbounded queue. An
				// exception here is printed and the task is dropped.
				threadPool.execute(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public static void releaseThreadPool(){
		if (threadPool != null) {
			try {
				// shutdownNow interrupts running tasks and discards queued ones, so work submitted
				// before the release may never run.
				threadPool.shutdownNow();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				//清空并释放引用资源
				threadPool = null;
				LoadingDrawableThreads.clear();
			}
		}
	}
	/**
	 * 增加正在加载图片任务的threads,图片异步加载任务
	 * @param key
	 * @param runnable
	 */
	public static void saveLoadingDrawableThread(String key, Runnable runnable) {
		// Null or empty keys and null tasks are ignored; a repeated key replaces the earlier task.
		if (key != null && !"".equals(key) && runnable != null) {
			LoadingDrawableThreads.put(key, runnable);
		}
	}
	
	/**
	 * 删除正在加载图片任务的threads图片异步加载任务
	 * @param key
	 */
	public static void removeLoadingDrawableThread(String key){
		if (key != null && !"".equals(key)) {
			LoadingDrawableThreads.remove(key);
		}
	}
	
	/** 
	 * 获取正在加载图片的任务 threads图片异步加载任务
	 * @return
	 */
	public static Collection<Runnable> getLoadingDrawableThreads() {
		// Returns null, not an empty collection, when nothing is registered. Otherwise it returns
		// a live view that changes as tasks are added or removed.
		return LoadingDrawableThreads.isEmpty() ? null : LoadingDrawableThreads.values();
	}
	
}
