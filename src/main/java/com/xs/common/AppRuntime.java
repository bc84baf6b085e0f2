/*
 * Holds process-wide singletons in static fields: a shared cache map, a bounded thread pool, one
 * reusable Toast and a WxApiHelper. The getters create objects lazily on first use. release()
 * shuts the pool down and drops the references, so any later getter call builds fresh instances.
 */
package com.xs.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.solveza.kkb.view.wxapi.WxApiHelper;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 应用运行时信息
 */
public final class AppRuntime {

	// 缓存
	private static HashMap cache = new HashMap();

	// 线程池
	private volatile static ExecutorService executor = null;
	/**
	 * Guards creation of the executor.
	 */
	private static Object lock = new Object();

	// Toast单例对象
	private volatile static Toast toast = null;
	
	// 微信api
	private static WxApiHelper wxApi;

	/**
	 * 获取单例的Toast
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("ShowToast")
	public static Toast getToast(Context context) {
		// Built from the application context, so the Toast is not tied to one activity. With no
		// existing Toast and a null context, this returns null.
		if (toast == null) {
			if (context != null) {
				toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
			}
		}

		return toast;
	}

	/**
	 * 获取运行期间数据缓存
	 * 
	 * @return
	 */
	public static HashMap getCache() {
		// Returns the live shared map itself, so every caller sees and changes the same entries.
		return cache;
	}

	/**
	 * 获取单例线程池
	 * 
	 * @return
	 */
	public static ExecutorService getExecutor() {
		// A pool that was shut down is also replaced. The pool has 3 core threads, up to 10
		// threads and a queue of 5. Once all 10 threads are busy and 5 tasks are waiting, further
		// submissions are silently dropped by DiscardPolicy.
		if (executor == null || executor.isShutdown()) {
			synchronized (lock) {
				executor = new ThreadPoolExecutor(3, 10, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5),
						new ThreadPoolExecutor.DiscardPolicy());
			}
		}

		return executor;
	}
	
	/**
	 * 获取微信api
	 * 
	 * @return
	 */
	public static WxApiHelper getWxApi(){
		if (wxApi == null){
			wxApi = new WxApiHelper();
		}
		return wxApi;
	}

	/**
	 * 释放资源
	 */
	public static void release() {
		// 停止运行中的线程池
		if (executor != null) {
			// shutdownNow interrupts running tasks. Nulling the field makes getExecutor build a
			// new pool.
			executor.shutdownNow();
			executor = null;
		}
		//释放toast
		toast = null;
		//释放微信api
		if (wxApi != null){
			// Releases the helper before dropping it, so the next getWxApi creates a new one.
			wxApi.release();
			wxApi = null;
		}
	}
}
