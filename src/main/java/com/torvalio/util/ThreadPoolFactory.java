/*
 * Lazily creates one cached thread pool that all callers share; synchronized so that two first
 * callers cannot create two pools.
 */
package com.torvalio.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的线程池
 */
public class ThreadPoolFactory {

	private static ExecutorService instance;

	public static synchronized ExecutorService getInstance() {
		if (instance == null) {
			instance = Executors.newCachedThreadPool();
		}
		return instance;
	}
}
