/*
 * Shows an update prompt whose url, title, text, type and Lua callback id come from the starting
 * intent. The update button reveals the progress views and starts a single-thread MultiDownloader.
 * The downloader posts messages to updateHandler, which turns the shared byte counts into a
 * percentage for the bar, and when it finishes it calls openFile and then finish. Type 2 hides the
 * later button, and back or close then kills the process. Closing also clears the static
 * keepDownloading flag so running download threads stop, and deletes the partial file.
 */
package com.zalsavia.fkdyj.updateGame;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetec.awszp.R;
import com.torvalio.util.FilesUtils;
import com.torvalio.util.LogUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class UpdateGameBaseAct extends Activity implements View.OnClickListener{
	public Button closeBtn;
	public String url;
	public Button instantlyBtn;
	public Button laterBtn;
	public TextView titleTxt;
	public TextView contentTxt;
	public String content;
	public String title;
	public int type;
	public MultiDownloader multiDownloader;
	public ContextWrapper contextWrapper;
	public ProgressBar updatePB;
	public TextView updateTV;
	public TextView update_game_length;
	/**
	 * Static so the download threads can read it without a reference to this activity.
	 */
	public static boolean keepDownloading = true;
	public static final int DOWLOADER_UPDATE_DATA = 1;
	/**
	 * Last percentage seen; static, so it persists across instances.
	 */
	public static int nowI= 0;
	public File file;
	public static final String URL ="url";
	public static final String CONTENT ="content";
	public static final String TITLE ="title";
	public static final String LUAFUNCTIONID ="luaFunctionId";
	public static final String TYPE ="type";

	public static final String VERSION ="version";
	public static final String I ="i";

	private int luafunctionid;

	public Handler updateHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWLOADER_UPDATE_DATA:
                    // downloaderLenght is a float, so the division is not truncated: 512000 of
                    // 2048000 bytes gives 25.
                    float i = (MultiDownloader.downloaderLenght/MultiDownloader.length)*100;
                    int schedule = (int) i;
                    try {
                        setProgressBar(schedule);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_update_game);
		Intent _intent=getIntent();
		this.url=_intent.getStringExtra(URL);
		this.content=_intent.getStringExtra(CONTENT);
		this.title=_intent.getStringExtra(TITLE);
		// 0 when the extra is missing.
		this.luafunctionid=_intent.getIntExtra(LUAFUNCTIONID, 0);
		// Defaults to 1, the ordinary update that can be postponed.
		this.type=_intent.getIntExtra(TYPE, 1);
		contextWrapper=this;
		this.initView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// type 2 is a forced update: leaving it exits the app
		if(type==2){
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			toLogin();
			this.finish();
		}
	}

	public void initView(){
		closeBtn=(Button) this.findViewById(R.id.update_game_close);
		closeBtn.setOnClickListener(this);
		instantlyBtn=(Button) this.findViewById(R.id.update_game_btn_instantly);
		instantlyBtn.setOnClickListener(this);
		laterBtn=(Button) this.findViewById(R.id.update_game_btn_later);
		laterBtn.setOnClickListener(this);
		if(type==2){
			laterBtn.setEnabled(false);
			laterBtn.setClickable(false);
			laterBtn.setVisibility(View.GONE);
		}
		update_game_length = (TextView) findViewById(R.id.update_game_length);
		titleTxt=(TextView) this.findViewById(R.id.update_game_title);
		titleTxt.setText(title);
		contentTxt=(TextView) this.findViewById(R.id.update_game_content);
		contentTxt.setText(content);
		updatePB=(ProgressBar) findViewById(R.id.update_game_progressbar);
		updateTV=(TextView) findViewById(R.id.update_game_textview);
		file = new File(FilesUtils.getSDPath(contextWrapper)+"/download"+"/"+(new Time().yearDay)+"fkdyj"+".apk");
		// Creates the download directory so the RandomAccessFile can open the file.
		file.getParentFile().mkdirs();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.update_game_btn_instantly:
				instantlyBtn.setVisibility(View.GONE);
				laterBtn.setVisibility(View.GONE);
				updatePB.setVisibility(View.VISIBLE);
				updateTV.setVisibility(View.VISIBLE);
				update_game_length.setVisibility(View.VISIBLE);
				// Set again because the flag is static and an earlier close leaves it false.
				keepDownloading= true;
				updateGame();
				break;
			case R.id.update_game_btn_later:
				toLogin();
				this.finish();
				break;
			case R.id.update_game_close:
				keepDownloading= false;
				deleteFile(file);
				if(type==2){
					android.os.Process.killProcess(android.os.Process.myPid());
				}else{
					toLogin();
				}
				this.finish();
				break;
			default:
				break;
		}
	}

	public void updateGame(){

		multiDownloader=new MultiDownloader(url, file, 1, this);
	}

	public void setProgressBar(final int i){
		LogUtil.d("action" , " 更新进度条...................:"+i);
		// The first value is only stored; after that, only a new value redraws. For 3, 3, 4, the
		// first 3 is stored, the second is skipped and 4 is shown.
		if(UpdateGameBaseAct.nowI ==0){
			UpdateGameBaseAct.nowI =i;
		}else if(UpdateGameBaseAct.nowI !=i){
			UpdateGameBaseAct.nowI =i;
			updatePB.setProgress(i);
			updateTV.setText(i + "%");
			update_game_length.setText(MultiDownloader.getUnitSize(MultiDownloader.downloaderLenght) + "/" + MultiDownloader.getUnitSize(MultiDownloader.length));
		}
	}

	private void toLogin(){
		finish();
	}

	/**
	 * Recursive: a directory's contents are deleted first, then the final delete removes the
	 * emptied directory.
	 */
	public void deleteFile(File _file) {
		if (_file.exists()) { // 判断文件是否存在
			if (_file.isFile()) { // 判断是否是文件
				_file.delete(); // 删除文件
			} else if (_file.isDirectory()) { // 否则如果它是一个目录
				File[] files = _file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0;i < files.length;i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			_file.delete();
		}
	}

	public void openFile(File _file){
		Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(_file),
	                "application/vnd.android.package-archive");
	    this.startActivity(intent);
	}

	/**
	 * Runs the Lua callback 10 ms later on this thread's looper, then releases the function id, so
	 * the callback can fire only once.
	 */
	public  void toLua(final String result)
	{
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luafunctionid,result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luafunctionid);
			}
		}, 10);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

}
