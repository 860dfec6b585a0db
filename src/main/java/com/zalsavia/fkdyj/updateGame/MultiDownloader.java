/*
 * Downloads a file over HTTP in byte ranges into a preallocated local file. Constructing it resets
 * the shared byte counter and starts a thread that reads the content length, sizes the file,
 * splits it into equal blocks and starts one thread per block. Each block thread writes its range
 * at its offset, adds to the static counter that the activity's handler reads for progress, and
 * posts a progress message every 20 buffers. The last thread to finish, while downloading is still
 * allowed, opens the file for install and closes the activity.
 */
package com.zalsavia.fkdyj.updateGame;

import android.os.Message;

import com.torvalio.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.commons.io.IOUtils;

public class MultiDownloader {
	/**
	 * Count of block threads still running; static, so it is shared by all instances.
	 */
	private static int threadingCount;
	private int threadCount;
	private File file;
	private String url;
	/**
	 * Static so the activity's handler can read it; the block threads write it.
	 */
	public static float downloaderLenght=0;
	public static int length;
	public UpdateGameBaseAct act;

	public MultiDownloader(String _url,File file,int _threadCount,UpdateGameBaseAct _act) {
		this.url=_url;
		this.file=file;
		// Counts below 1 are raised to 1.
		this.threadCount=_threadCount<1?1:_threadCount;
		threadingCount=threadCount;
		this.act=_act;
		downloaderLenght=0;
		new InitDownLoadThread(_url).start();
	}

	private class DownloadThread extends Thread{
		int start;
		int end;
		int id;
		public DownloadThread(int _id,int _start,int _end){
			this.id=_id;
			this.start=_start;
			this.end=_end;
		}

		public void run(){
			RandomAccessFile accessFile=null;
			InputStream is=null;
			try {
				LogUtil.d("action", "  开始下载apk--->url:"+url);
				HttpURLConnection conn=(HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				// Asks the server for just this block, from start to end.
				conn.setRequestProperty("Range", "bytes="+start+"-"+end);
				accessFile=new RandomAccessFile(file, "rwd");
				// Each thread writes into its own region of the preallocated file.
				accessFile.seek(start);
				float dlf=0;
				if(conn.getResponseCode()==200||conn.getResponseCode()==206){
					LogUtil.d("action", "  获取链接返回码。。。。。。。。");
					is=conn.getInputStream();
					byte[] buffer=new byte[2048];
					int len=-1;
					int hasDownloader=0;
					float schedule=0;
					while((len=is.read(buffer))!=-1){
						// Checked before each write, so closing the activity stops the download
						// mid-stream.
						if(!UpdateGameBaseAct.keepDownloading){break;}
						accessFile.write(buffer,0, len);
						downloaderLenght+=len;
						hasDownloader+=len;
						schedule=hasDownloader/(float)length*100;
						// notify the UI every 20 buffers
						dlf++;
						if(dlf>=20){
							dlf = 0;
							Message msg=new Message();
							msg.what=UpdateGameBaseAct.DOWLOADER_UPDATE_DATA;
							act.updateHandler.sendMessage(msg);
						}
					}
					is.close();
					accessFile.close();
					// A cancelled thread returns before the count drops, so the install is never
					// started.
					if(!UpdateGameBaseAct.keepDownloading){return;}
					threadingCount=threadingCount-1;
					if(threadingCount==0){
						act.openFile(file);
						act.finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(accessFile);
			}
		}
	}

	public static void getDownloadSpeed() {
		float downloaderLenght=MultiDownloader.downloaderLenght;
	}

	/**
	 * Formats a byte count: 2621440 gives "2.50M", 1536 gives "1.50K", and values under 1024 print
	 * the float as is, such as "512.0B".
	 */
	public static String getUnitSize(float schedule){

		DecimalFormat df=new DecimalFormat("###.00");
		String descript = "";
		double value;
		if (schedule >= 1024 * 1024) {
			value = schedule / (1024 * 1024f);
			descript = df.format(value) + "M";
		} else if (schedule >= 1024) {
			value = schedule / 1024f;
			descript = df.format(value) + "K";
		} else {
			descript = String.valueOf(schedule) + "B";
		}
		return descript;
	}
	private class InitDownLoadThread extends Thread{
		String url;
		public InitDownLoadThread(String _url){
			this.url=_url;
		}
		public void run(){
			super.run();
			try {
				HttpURLConnection conn=(HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if(conn.getResponseCode()==200||conn.getResponseCode()==206){
					 // getContentLength returns -1 when the server sends no length; setLength then
					 // throws and is caught below.
					 length=conn.getContentLength();
					LogUtil.d("action", "获取到的下载文件的大小:"+length);
					try {
						RandomAccessFile accessFile=new RandomAccessFile(file,"rwd");
						accessFile.setLength(length);
						accessFile.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Block size rounds up: a length of 10 with 3 threads gives blocks of 4
					// starting at 0, 4 and 8.
					int block = length%threadCount==0?length/threadCount:length/threadCount+1;
					for(int i=0;i<threadCount;i++){
						int start=i*block;
						int end=start+block;
						LogUtil.d("action", "开启线程下载："+threadCount+"  start:"+start+"  end: "+end);
						new DownloadThread(i,start,end).start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



}
