/*
 * Uploads a recorded video off the UI thread. onPreExecute shows a non-cancelable horizontal
 * progress dialog. doInBackground posts activity.videoPath as multipart "upload_file" to params[0]
 * with an Authorization header built from authCode. It then confirms the returned tmpfilename
 * through ApiUtils and builds a QR address from the task id. Progress goes from
 * UploadProgressListener through publish into the dialog. onPostExecute dismisses the dialog and
 * either shows a failure toast or opens PictureActivity.
 */
package net.qm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import net.upload.MultipartUploadEntity;
import net.util.ApiUtils;

/**
 * Uploads the recorded video as multipart, submits it as a task, then opens PictureActivity with
 * the uploaded file's address as "QRUrl".
 */
final class UploadTask extends AsyncTask<String, Integer, String> {
	private ProgressDialog progressDialog;
	/**
	 * This is written on the background thread and read in onPostExecute, where null means
	 * failure.
	 */
	private String qrUrl;
	private VideoActivity activity;

	UploadTask(VideoActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Total multipart size in bytes. It is recorded from the entity before the request is sent and
	 * is package-visible.
	 */
	long contentLength;

	/**
	 * Returns the raw upload response body, or null when any step throws; qrUrl is set only when
	 * both results report 200.
	 */
	private String uploadFile(String... params) {
		String strResult = null;
	 	Log.i("recorder", "进入doinBack");
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(params[0]);
		httpPost.addHeader("Authorization", " Basic "+activity.authCode);
		try {
			MultipartUploadEntity entity = new MultipartUploadEntity(new UploadProgressListener(this));
			entity.addPart("upload_file", new FileBody(new File(activity.videoPath)));
			this.contentLength = entity.getContentLength();
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// Any HTTP status other than 200 skips parsing, leaving strResult and qrUrl null.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				strResult = EntityUtils.toString(response.getEntity());// 转为字符串
				JSONObject json = new JSONObject(strResult);
				// The body's own result code must also be 200 before the upload is confirmed.
				if (json.getInt("result") == 200) {
					// Passes the temporary file name, "v" and the auth code to
					// ApiUtils.confirmUpload. That call returns JSON whose result and id are read
					// next.
					String taskResult = ApiUtils.confirmUpload(
							json.getString("tmpfilename"), "v",
							activity.authCode);
					Log.i("测试",taskResult);
					JSONObject taskJson = new JSONObject(taskResult);
					// A confirm result other than 200 leaves qrUrl null even though strResult
					// holds the upload body.
					if(taskJson.getInt("result") == 200){
						qrUrl = ApiUtils.buildQrUrl(taskJson.getString("id"));
						Log.i("测试",qrUrl);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including JSON parsing, leaves qrUrl null, and onPostExecute reports it.
			strResult = null;
		}
		// This runs after the try on both the success and failure paths, so the client's
		// connections are released either way.
		httpClient.getConnectionManager().shutdown();

		return strResult;
	}

	@Override
	protected final String doInBackground(String... params) {
		return uploadFile(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		// The dialog is dismissed before either outcome, because it was made non-cancelable in
		// onPreExecute.
		progressDialog.dismiss();
		// Started only when the upload succeeded.
		if (qrUrl == null) {
			Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, PictureActivity.class);
		intent.putExtra("QRUrl", qrUrl);
		activity.startActivity(intent);
	}

	/* 任务启动，可以在这里显示一个对话框，这里简单处理 */
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("上传文件");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/* 进度监听器从这里发布进度 */
	final void publish(Integer... progress) {
		publishProgress(progress);
	}

	/* 更新进度 */
	@Override
	protected final void onProgressUpdate(Integer... progress) {
		// Only the first value is used, as the dialog's progress against its default maximum of
		// 100.
		progressDialog.setProgress(progress[0]);
	}

}
