package com.torvalio.net;

import android.app.Activity;

import com.torvalio.util.ThreadPoolFactory;

/**
 * 在子线程里执行网络请求，结果交回 UI 线程
 */
public class AsyncTaskNet {

	public interface AsyncTaskEneity {
		/** 在子线程中执行，返回结果 */
		String onThreadRun();

		/** 在 UI 线程中处理 onThreadRun 的结果 */
		void onAfterUIRun(String result);
	}

	/**
	 * @param loadingMsg
	 *            等待提示，调用方都传 null：不显示
	 * @param cancelable
	 *            调用方都传 false
	 */
	public static void start(final Activity act, String loadingMsg, boolean cancelable,
			final AsyncTaskEneity entity) {
		ThreadPoolFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final String result = entity.onThreadRun();
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						entity.onAfterUIRun(result);
					}
				});
			}
		});
	}
}
