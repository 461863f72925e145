/*
 * AsyncTask that uploads the current recording and opens its QR page. It shows a non-cancelable
 * horizontal progress dialog and posts the audio file as multipart data to the given URL on a
 * background thread. If the server accepts it, the task confirms the temporary upload through
 * ApiUtils and builds a QR URL from the returned id. The multipart entity's progress listener
 * reports back through publish, which reaches onProgressUpdate on the UI thread. onPostExecute
 * opens PictureActivity with the QR URL, or shows the server's message or a generic failure toast.
 */
package net.qm.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import net.upload.MultipartUploadEntity;
import net.util.ApiUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class RecordingUploadTask extends AsyncTask<String, Integer, String> {

  private ProgressDialog progressDialog;
  private RecorderActivty recorderActivity;
  /**
   * The size of the whole multipart body, read before the request is sent.
   */
  long contentLength;
  /**
   * Set only when both the upload and the confirmation return result 200; null tells onPostExecute
   * that the upload failed.
   */
  private String qrUrl;
  // 服务器拒绝时的信息，在onPostExecute里显示
  private String message;

  RecordingUploadTask(final RecorderActivty recorderActivity) {
    this.recorderActivity = recorderActivity;
  }

  @Override
  protected void onPreExecute() {
    progressDialog = new ProgressDialog(recorderActivity);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage("上传文件");
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  @Override
  protected String doInBackground(final String... httpUrl) {
    Log.i("recorder", "进入doinBack");
    return uploadFile(httpUrl);
  }

  private String uploadFile(final String... httpUrl) {
    String resultStr;
    HttpClient client = new DefaultHttpClient();
    // Only the first URL passed to execute is used.
    HttpPost post = new HttpPost(httpUrl[0]);

    //在header里面验证
    post.addHeader("Authorization", " Basic " + recorderActivity.authCode);

    try {
      MultipartUploadEntity multipartEntity = new MultipartUploadEntity(new DownloadProgressListener(this));
      multipartEntity.addPart("upload_file", new FileBody(new File(recorderActivity.audioFile.getAbsolutePath())));
      contentLength = multipartEntity.getContentLength();
      post.setEntity(multipartEntity);
      HttpResponse response = client.execute(post);

      // Any HTTP status other than 200 yields null with message unset, so the generic failure
      // toast is shown.
      if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
        resultStr = EntityUtils.toString(response.getEntity());
        JSONObject uploadResult = new JSONObject(resultStr);
        // The JSON body carries its own result code, which must also be 200 before the temporary
        // file is confirmed.
        if (uploadResult.getInt("result") == HttpStatus.SC_OK) {
          String tmpFileName = uploadResult.getString("tmpfilename");
          // The second call confirms the temporary file name returned by the first call, using
          // type "s" and the same auth code.
          String result2 = ApiUtils.confirmUpload(tmpFileName, "s", recorderActivity.authCode);
          Log.i("测试", result2);
          uploadResult = new JSONObject(result2);

          if (uploadResult.getInt("result") == HttpStatus.SC_OK) {
            qrUrl = ApiUtils.buildQrUrl(uploadResult.getString("id"));
          } else {
            // The server's message is decoded and kept for onPostExecute to show in place of the
            // generic text.
            message = ApiUtils.decodeMessage(uploadResult.getString("msg"));
          }

        } else {
          message = ApiUtils.decodeMessage(uploadResult.getString("msg"));
        }
      } else {
        resultStr = null;
      }
    } catch (Exception e) {
      // Any exception here, including a JSON or network failure in the confirmation step, leaves
      // qrUrl null unless it was already set.
      e.printStackTrace();
      resultStr = null;
    }
    // The connection manager is shut down on every path, success or failure, before the result is
    // returned.
    client.getConnectionManager().shutdown();
    return resultStr;
  }

  /**
   * Gives the progress listener access to the protected publishProgress method, so its values
   * reach onProgressUpdate on the UI thread.
   */
  final void publish(final Integer... values) {
    publishProgress(values);
  }

  @Override
  protected void onProgressUpdate(final Integer... values) {
    // Only the first value is used as the dialog's progress.
    progressDialog.setProgress(values[0]);
  }

  @Override
  protected void onPostExecute(final String result) {
    progressDialog.dismiss();
    if (qrUrl == null) {
      // 上传失败时不打开二维码界面
      Toast.makeText(recorderActivity, message != null ? message : "上传失败", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = new Intent(recorderActivity, PictureActivity.class);
    intent.putExtra("QRUrl", qrUrl);
    recorderActivity.startActivity(intent);
  }

}
