/*
 * Maps an image URL to a local cache file under the storage root's "fkdyj" folder and reports that
 * file's path through a Handler. getIconPath derives the cache name, and getImageAddress uses it
 * if the file already exists and is non-empty. Otherwise it downloads the file on a thread-pool
 * thread and then calls toLua, which posts a short-delay runnable that only logs the path.
 * Responses of 60 KB or more are not stored.
 */
package com.torvalio.util;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.apache.commons.io.IOUtils;

public class ImageUtil {
	
	/**
	 * 获取图片的本地地址，本地没有缓存时先下载
	 *
	 * @param act
	 * @param url
	 * @param handler
	 */
	public static void getImageAddress(final Activity act, final String url, final Handler handler) {
		// A null or unusable url makes getIconPath return an empty path, and the check then
		// skips all work.
		final File cacheFile = new File(getIconPath(act,url));
			if (cacheFile.getPath().length()>0) {

				// The derived name can contain subfolders taken from the URL, so the parent
				// directory may need creating.
				File dir=cacheFile.getParentFile();
				if (!dir.exists()){
					dir.mkdirs();
				}

				// A non-empty cached file is reused without any network access.
				if (cacheFile.exists() && cacheFile.length()>0) {
					final String imageAddress=cacheFile.getAbsolutePath();
					toLua(handler,imageAddress);
				}else{
					ThreadPoolFactory.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							InputStream is=null;
							FileOutputStream os=null;
							int netLenth=-1;
							try {
								// 首先获取网络上服务上给到的流数据
								HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
								// This is -1 when the server sends no length; that value still
								// passes the size check below.
								netLenth = conn.getContentLength();
								is=conn.getInputStream();

								// The limit is 61440 bytes; a response at or above it is left
								// unsaved and nothing is reported.
								if(netLenth < 1024*60){

									os=new FileOutputStream(cacheFile);
									IOUtils.copy(is, os);
									if (cacheFile.length()>0) {
										final String imageAddress=cacheFile.getAbsolutePath();
										toLua(handler,imageAddress);
									}
								}
							}catch (Exception e) {
								// 下载不完整时删除缓存文件
								if(netLenth == -1 || cacheFile.length() != netLenth){
									// Deletes a partial file when the expected length is unknown
									// or the bytes on disk differ from it.
									cacheFile.delete();
								}
							}finally{
								IOUtils.closeQuietly(is);
								IOUtils.closeQuietly(os);
							}
						}
					});
				}
			}
	}
	
	public static String getIconPath(Activity act, String icon){
		final String ICON_CACHE = FilesUtils.getSDPath(act)+"/fkdyj/";
		String cacheFile = "";
		try {
			cacheFile = ICON_CACHE + icon.substring(icon.indexOf("/") + 1, icon.lastIndexOf(".")) + ".jpg";
			String cacheDir = new File(ICON_CACHE).getCanonicalPath() + File.separator;
			// Canonical paths resolve "..", so a name that would land outside the cache directory
			// yields "".
			if (!new File(cacheFile).getCanonicalPath().startsWith(cacheDir)) {
				return "";
			}
			File file = new File(ICON_CACHE);
			if (!file.exists()) {
				file.mkdirs();
			}
			LogUtil.d("action","  ========================cacheFile:"+cacheFile);
		} catch (Exception e) {
			cacheFile = "";
		}
		return cacheFile;
	}

	private static void toLua(Handler handler, final String imageAddress){
		// Runs 10 ms later on the Handler's thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("action","  \u6dc7\u6fc6\u74e8\u9365\u5267\u5896\u93b4\u612c\u59db:-------------------->"+imageAddress);
			}
		},10);
	}
}
