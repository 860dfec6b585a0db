/*
 * Saves and loads text files under the external storage root, keeping each file's contents
 * Base64-encoded. The write methods encode the text, create the target directory and overwrite the
 * file; the read methods load the whole file, decode it as UTF-8 and then reverse the Base64. Both
 * halves do nothing when external storage is not mounted: writes are skipped and reads return
 * null. The route is appended straight to the root path, so it needs a leading separator. Reads
 * join route and filename by plain concatenation, so the route also needs a trailing separator to
 * reach the file a write created.
 */
package com.torvalio.util;

import android.content.ContextWrapper;
import android.os.Environment;

import com.zalsavia.fkdyj.data.RouteData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import biz.source_code.base64Coder.Base64Coder;

public class FilesUtils {
	/**
	 * 获取系统SD卡的绝对路径
	 * 
	 * @return sd 卡路径
	 */
	public static String getSDPath(ContextWrapper mContext) {
		File sdDir = null;
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			sdDir = mContext.getFilesDir();// 获取跟目录
		}

		return sdDir.toString();
	}

	public static void writeSdcard(String filename, String info) {
		// Encoded before writing, so readSdCard must Base64-decode the bytes it reads.
		info = Base64Coder.encodeString(info);
		
		FileOutputStream fout = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				String path = sdCardDir + RouteData.SAVE_ROUTE;

				File filePath = new File(path);
				if (!filePath.exists()) {
					// If mkdirs fails, the FileOutputStream below throws; the catch prints the
					// error and nothing is written.
					filePath.mkdirs();
				}
				File file = new File(path, filename);

				fout = new FileOutputStream(file);

				// Base64 output is plain ASCII, so encoding with the platform charset here matches
				// the UTF-8 decoding used by the readers.
				byte[] bytes = info.getBytes();
				fout.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the stream is released even when the write throws.
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Works like writeSdcard, but under a route the caller supplies instead of
	 * RouteData.SAVE_ROUTE.
	 */
	public static void writeSdcardAndRoute(String route,String filename, String info) {
		info = Base64Coder.encodeString(info);
		
		FileOutputStream fout = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				String path = sdCardDir + route;

				File filePath = new File(path);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				File file = new File(path, filename);

				fout = new FileOutputStream(file);

				byte[] bytes = info.getBytes();
				fout.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String readSdCard(String filename) {
		String res = null;
		FileInputStream fin = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				String path = sdCardDir + RouteData.SAVE_ROUTE;

				File file = new File(path+filename);
				if(!file.exists())
				{
					LogUtil.d("action", "  获取sdcard里的数据失败，没有该文件"+path+filename);
					// Returns null for a missing file, the same result as when storage is
					// unmounted.
					return res;
				}
				fin = new FileInputStream(path+filename);

				// available() is taken as the file's full size, and a single read call fills the
				// buffer with it.
				int length = fin.available();

				byte[] buffer = new byte[length];
				fin.read(buffer);

				if (fin != null) {
					fin.close();
				}
				res = EncodingUtils.getString(buffer, "UTF-8");
				
				res=Base64Coder.decodeString(res);
				LogUtil.d("action", "从"+RouteData.SAVE_ROUTE+"中读取的数据:"+res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including text that is not valid Base64, makes the result null.
			res = null;
		}
		return res;
	}
	
	/**
	 * Has no existence check; a missing file makes the stream constructor throw, and the catch
	 * returns null.
	 */
	public static String readSdCardAndRoute(String route,String filename) {
		String res = null;
		FileInputStream fin = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				String path = sdCardDir + route;
	
				fin = new FileInputStream(path+filename);

				int length = fin.available();

				byte[] buffer = new byte[length];
				fin.read(buffer);

				if (fin != null) {
					fin.close();
				}
				res = EncodingUtils.getString(buffer, "UTF-8");
				
				res=Base64Coder.decodeString(res);
				LogUtil.d("action", "从"+RouteData.SAVE_ROUTE+"中读取的数据:"+res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}
}
