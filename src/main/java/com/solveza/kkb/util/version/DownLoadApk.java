/*
 * Downloads an APK from the URL given as the first execute argument to external storage while a
 * progress dialog is shown. Once a download finishes without being cancelled, it stops
 * IndexService, opens the package installer on the file and kills the current process.
 * onPreExecute sets up the dialog and its cancel callback, doInBackground streams the file and
 * publishes percentages, and onProgressUpdate forwards them to the dialog. The cancelUpdate flag
 * is shared between the UI thread and the worker thread.
 */
package com.solveza.kkb.util.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.solveza.kkb.util.lucene.IndexService;
import com.xs.common.CancelCallback;
import com.xs.common.DownloadProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk
 *
 */
public class DownLoadApk extends AsyncTask<String, Integer, String> {

    private Context             context;

    private DownloadProgressDialog     dialog;
    
    /**
     * Set to true by the dialog's cancel callback on the UI thread and read by the download loop
     * on the worker thread; volatile makes the worker see the change.
     */
    volatile boolean cancelUpdate = false;

    public DownLoadApk(Context context) {
        super();
        this.context = context;
        // The dialog is only created here; onPreExecute configures and shows it.
        dialog = new DownloadProgressDialog(context);
    }

    @Override
    protected String doInBackground(String... params) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // Without mounted external storage nothing is downloaded and the task falls straight
            // through to return.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File sdDir = Environment.getExternalStorageDirectory();

                // 存储下载文件
                File apkFile = new File(sdDir, "考考宝_" +
                        params[0].substring(params[0].lastIndexOf("/") + 1));
                // The file name is a fixed prefix plus the last URL segment, e.g. a URL ending in
                // /app-2.apk gives prefix + "app-2.apk"; an existing file with that name is
                // truncated.
                fos = new FileOutputStream(apkFile);
                HttpURLConnection conn = (HttpURLConnection) new URL(params[0])
                        .openConnection();
                // Two-second connect and read timeouts; a timeout throws and is handled by the
                // catch below.
                conn.setReadTimeout(2000);
                conn.setConnectTimeout(2000);
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");

                // 获取文件大小
                int length = conn.getContentLength();
                // 获取输入流
                is = conn.getInputStream();
                // 1K的数据缓冲
                byte[] buffer = new byte[1024];
                // 读取到的数据长度
                int len = 0;
                int readLen = 0;
                // 开始读取
                do {
                    len = is.read(buffer);
                    readLen+=len;
                    // Percent of the total size: e.g. 512000 bytes read of 1024000 gives 0.5 × 100
                    // = 50, matching the dialog's maximum of 100.
                    publishProgress((int) ((float) readLen/length * 100));
                    // A read returning -1 marks the end of the stream and ends the loop before
                    // anything is written.
                    if (len <= 0) {
                        dialog.dismiss();
                        break;
                    }
                    fos.write(buffer, 0, len);
                } while (!cancelUpdate);
                // 完毕，关闭输入输出流
                fos.close();
                is.close();
                dialog.dismiss();
                // After a cancel the partial file stays on disk and no install starts.
                if (!cancelUpdate) {
                    // 停止 IndexService
                    context.stopService(new Intent(context, IndexService.class));
                    // 安装
                    Uri uri = Uri.fromFile(apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                    // Killing the process right after starting the installer means onPostExecute
                    // never runs on this path.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        } catch (Exception e) {
            // Storage, network and timeout errors all land here; the streams are then closed, and
            // any error from closing is ignored.
            e.printStackTrace();
            dialog.dismiss();
            // 出错时也关闭输入输出流
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception e2) {
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            Toast.makeText(context, "下载过程中出现错误,亲稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Order matters: the dialog is initialised first, then given its message, a maximum of 100
        // to match the percentages, and the cancel callback, and only then shown.
        dialog.init();
        dialog.setMessage("新版下载");
        dialog.setMax(100);
        dialog.setCancelCallback(new CancelCallback() {
            
            @Override
            public void cancel() {
                cancelUpdate = true;
            }
        });
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the percentage computed in doInBackground.
        dialog.setProgress(values[0]);
    }
}
