/*
 * Downloads the file at updater.url into a folder on external storage and reports through
 * updater.handler: 1 after progress is set, 2 when done, 3 on a URL or I/O error. Progress, save
 * path and cancellation are fields shared with UpdateChecker, which this thread reads and writes
 * directly. If storage is not mounted, it only dismisses the dialog.
 */
package com.fenronix.one.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread{
	final UpdateChecker updater;
	DownloadThread(UpdateChecker upd){
		updater=upd;
	}
	@Override
	public void run(){
		try {
			//判断SD卡是否存在，并且是否具有读写权限  
			if (Environment.getExternalStorageState()   
			.equals(Environment.MEDIA_MOUNTED))   
			{  
				// 获得存储卡的路径  
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				updater.savePath = sdpath + "fenronix/update";  
				URL url = new URL(updater.url);  
				// 创建连接  
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
				conn.connect();  
				// 获取文件大小  
				int length = conn.getContentLength();
				// 创建输入流  
				InputStream is = conn.getInputStream();  
				
				File file = new File(updater.savePath);  
				// 判断文件目录是否存在  
				if (!file.exists())   
				{  
					file.mkdirs();  
				}  
				File apkFile = new File(updater.savePath, "fenronix"+updater.fileName);  
				// The download is skipped when the saved file is at least the reported length, for
				// example 5000 bytes on disk against a length of 5000. A length of -1 (unknown)
				// always downloads again.
				if(!apkFile.exists() || length < 0 || apkFile.length() < length){
					FileOutputStream fos = new FileOutputStream(apkFile);  
					int count = 0;//已经下载的长度
					// 缓存  
					byte buf[] = new byte[1024]; 
					// 写入到文件中  
					do  
					{  
						int numread = is.read(buf);  
						if (numread <= 0)   
						{    
							// 下载完成  
							updater.handler.sendEmptyMessage(2);  
							break;  
						}  
						count += numread;  
						// 计算进度条位置（长度未知时不计）  
						updater.progress = length > 0 ? (int) (((float) count / length) * 100) : 0;  
						// 更新进度  
						updater.handler.sendEmptyMessage(1);  
						// 写入文件  
						fos.write(buf, 0, numread);  
					} while (!updater.cancelled);//取消后停止下载.  

					fos.close();  
					is.close();
				}else{
					//文件已经存在
					updater.progress = 100;
					//更新进度
					updater.handler.sendEmptyMessage(1);
					// 下载完成
					updater.handler.sendEmptyMessage(2);
					is.close();
				}
			}  

		} catch (MalformedURLException e)   
		{  
			e.printStackTrace();  
			updater.handler.sendEmptyMessage(3);
		} catch (IOException e)   
		{  
			e.printStackTrace();  
			updater.handler.sendEmptyMessage(3);
		}  
		// 取消下载对话框显示  
		if (updater.progressDialog != null) {
			updater.progressDialog.dismiss();  
		}
	}
}
