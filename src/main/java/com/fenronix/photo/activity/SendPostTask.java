/*
 * Uploads a post in the background. doInBackground posts the parameter map and the files of
 * SelectedPhotos through HttpManager, and onPostExecute parses the reply on the UI thread.
 * setParams must be called before execute. A reply marked successful shows an alert whose
 * confirmation finishes MainActivity with a result code. Any other outcome shows a failure alert,
 * and every path restores the send button.
 */
package com.fenronix.photo.activity;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.fenronix.lib.support.http.HttpManager;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.photo.util.SelectedPhotos;

import java.util.Map;

public class SendPostTask extends AsyncTask<Void, Void, String> {
	private Map<String, String> params;
	final MainActivity activity;
	
	public SendPostTask(MainActivity activity){
		this.activity = activity;
	}

	protected String sendRequest(Void... params) {
		String jsonData = "";
		try {
			jsonData = HttpManager.getInstance().post(
					"https://203.0.113.19:443/app/post/new", this.params, SelectedPhotos.getImageFiles());
			System.out.print("jsonData:" + jsonData);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception becomes the text "timeout". That text is not a JSON object, so
			// handleResult ends in its failure alert.
			jsonData = "timeout";
		}
		return jsonData;
	}

	protected void handleResult(String result) {
		try {
			JsonBeanBase baseBean = new Gson().fromJson(result,
					JsonBeanBase.class);
			// For empty input Gson returns null, which throws here and lands in the catch below.
			if (baseBean.isSuccessful()) {
				CommonUtils.showAlert(this.activity, "提示", "帖子发送成功",
						new PostSentConfirmListener(this));
			} else {
				CommonUtils.showAlert(this.activity, "提示",
						"帖子发送失败");
			}
			this.activity.hideSendingState();
		} catch (Exception e) {
			e.printStackTrace();
			// Internet JSon 数据错误
			CommonUtils.showAlert(this.activity, "提示",
					"帖子发送失败");
			this.activity.hideSendingState();
		}
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return sendRequest(arg0);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
