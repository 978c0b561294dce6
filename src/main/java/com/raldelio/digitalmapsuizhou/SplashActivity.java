/*
 * Shows a splash screen while making sure the map data on external storage matches the bundled
 * data version, then opens MainActivity. onCreate starts a worker thread that runs checkMapData,
 * which reports progress and outcome by sending integer codes to handler. The handler runs on the
 * main thread, updates the status text, and either starts MainActivity or shows a toast and
 * finishes. If the version marker file is missing, the data directory is cleared, the zip is
 * copied from assets and unpacked, and the marker is created.
 */
package com.raldelio.digitalmapsuizhou;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelio.sinomapbase.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动欢迎界面
 * */
public class SplashActivity extends Activity {
	/**
	 * Status line that the handler rewrites as setup progresses.
	 */
	private TextView textViewInfo=null;
	
	/**
	 * The no-argument Handler binds to the thread that creates the activity, the main thread, so
	 * UI updates are safe here. Codes: 1 opens MainActivity, 10 to 12 set status text, and -1 and
	 * -2 show an error toast and finish.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case 10:
				textViewInfo.setText("正在初始化地图数据，请稍候...");
				break;
			case 11:
				textViewInfo.setText("初始化成功。");
				break;
			case 12:
				textViewInfo.setText("正在加载...");
				break;
			case -1:
				Toast.makeText(getApplication(), "数据初始化出错！", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case -2:
				Toast.makeText(getBaseContext(), "没有检测到SD卡，程序退出。", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		textViewInfo=(TextView)findViewById(R.id.info);
		
		// Copying and unzipping run off the main thread, and results come back only through
		// handler.
		new Thread() {
			public void run() {
				checkMapData();
			}
		}.start();
	}
	
	/** 验证数据文件是否存在，不存在就重新从asset解压 */
	public void checkMapData() {
		// Without an SD card it sends -2 and touches no files.
		if (!Utility.getSDCardIsExist()) {
			handler.sendEmptyMessage(-2);
			return;
		}
		// Later file names are appended straight to this string, with no separator added.
		String path = Environment.getExternalStorageDirectory()+getResources().getString(R.string.path_data);
		File file = new File(path);
		// 数据目录不存在且无法创建时报错
		if (!file.exists() && !file.mkdirs()) {
			handler.sendEmptyMessage(-1);
			return;
		}
		// 检查数据版本号
		StringBuilder sb = new StringBuilder(path);
		// The marker is named after data_version plus .txt, e.g. version 2 gives path + "2.txt".
		// Its presence means the unpacked data is current.
		sb.append(getResources().getString(R.string.data_version));
		sb.append(".txt");
		String strFile=sb.toString();
		File f=new File(strFile);
		if (!f.exists()) {
			// 删除数据
			handler.sendEmptyMessage(10);
			// Deletes the entries directly in the data directory, including any older marker,
			// before unpacking.
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; ++i) {
				files[i].delete();
			}
			String MAP_FILE_PATH = getResources().getString(R.string.zip_path);
			String MAP_FILE_NAME = getResources().getString(R.string.zip_name);
			try {
				AssetManager assetManager = getAssets();
				// The asset is read from zip_path plus zip_name and copied into the data directory
				// under the same name.
				InputStream in = assetManager.open(MAP_FILE_PATH + MAP_FILE_NAME);
				sb = new StringBuilder(path);
				sb.append(MAP_FILE_NAME);
				OutputStream out = new FileOutputStream(sb.toString());
				int readByte = 0;
				byte[] buff = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while (true) {
					readByte = in.read(buff);
					if (readByte <= 0) {
						break;
					}
					out.write(buff, 0, readByte);
				}
				out.flush();
				out.close();
				in.close();
				Log.v("raldelio", "444");
				// Any exception during copying or unzipping sends -1 and returns before the marker
				// is created, so the next launch tries again.
				Utility.unZipFile(new File(sb.toString()), path); // 解压
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
				return;
			}
			
			try {
				// The marker is created only after a successful unzip.
				f.createNewFile();
				handler.sendEmptyMessage(11);
				// Keeps the success text visible for a second before switching screens.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
				return;
			}
		}else {
			try {
				handler.sendEmptyMessage(12);
				// Data is already current, so the only step is a two-second delay.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
				return;
			}
		}
		// Reached only when no step failed.
		handler.sendEmptyMessage(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for Back consumes it so the user cannot leave during setup; every other
		// key returns false.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
