/*
 * Downloads one question bank and its picture archive on a background thread, reporting through
 * the handler. run fetches the question JSON into a temp file, parses it into articles and imports
 * them through the sync helper. It then decrypts titles and analyses for the search index, and
 * finally fetches the picture zip and unpacks it into the image directory. Each stage sets
 * questionsBank's progress and sends a message whose obj is that entity: 500 start, 501 progress,
 * 502 end of stream, 503 success, 504 failure, 101 HTTP error. The finally block deletes both temp
 * files on every exit from run.
 */
package com.solveza.kkb.view.questions;

import android.content.Context;
import android.os.Handler;

import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.data.remote.ArticleParser;
import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.util.lucene.IndexService;
import com.solveza.kkb.view.SysApplication;
import com.xs.common.AesCrypto;
import com.xs.common.AppConfig;
import com.xs.common.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 下载功能类
 *
 */
public final class QuestionsBankDownloader implements Runnable {
    private QuestionsBankEntity questionsBank;
    private String rootTitle;
    private Context context;
    private Map params;
    private Handler handler;
    /**
     * Checked after the question download and by both copy loops. When true, a loop stops after
     * writing its current chunk, and run returns before parsing.
     */
    private Boolean stopped;

    public QuestionsBankDownloader(Context context, String rootTitle, QuestionsBankEntity questionsBank, Handler handler, boolean stopped, Map params) {
        this.questionsBank = questionsBank;
        this.context = context;
        this.stopped = stopped;
        this.params = params;
        this.handler = handler;
        this.rootTitle = rootTitle;
        this.questionsBank.setDownProgress(0);
    }

    @Override
    public final void run() {
        File tmpdir = new File(Constants.TEMP_DIR);
        if (!tmpdir.exists()) {
            tmpdir.mkdirs();
        }
        // Both names hash the same or nearby clock readings. Their different suffixes keep the
        // question file and the zip apart even when the hashes match.
        File question = new File(tmpdir, AppUtils.md5(System.currentTimeMillis() + "") + ".tp");
        File pic = new File(tmpdir, AppUtils.md5(System.currentTimeMillis() + "") + "_pic.zip");
        try {
            downloadWithProgress(question, AppConfig.buildUrlWithParams("https://www.quizbank.example/JsonAPI/QuestionByJson/ListByJson", params, null));
            // A stopped run leaves without parsing, and the finally block still removes the
            // partial file.
            if (stopped) {
                return;
            }

            JSONObject json = new JSONObject(readFile(question));
            List<ArticleEntity> articles = new ArticleParser(SysApplication.deviceId).parseArticles(json);

            // getString throws if piczip is missing, which lands in the catch and reports failure.
            String picUrl = json.getString("piczip");
            // A relative path such as /pic/a.zip gets the host prefix. An empty piczip becomes the
            // bare host, which downloadFile treats as no archive.
            if (!picUrl.contains("http://www.quizbank.example")) {
                picUrl = "http://www.quizbank.example" + picUrl;
            }
            questionsBank.setPicPath(picUrl);
            // saveArticles has already sent failure when nothing was parsed, so returning here
            // sends no second message.
            if (!saveArticles(articles)) {
                return;
            }

            downloadFile(pic, picUrl);
            // The zip exists only if downloadFile received a 200 and wrote it. A skipped picture
            // download therefore leaves the image directory untouched, and the bank still reports
            // success.
            if (pic.exists()) {
                extractZip(pic, Constants.DATA_IMAGE_DIR);
            }

            // 104 is set when the whole bank is done, and the same entity goes out with message
            // 503.
            questionsBank.setDownProgress(104);
            handler.sendMessage(handler.obtainMessage(503, questionsBank));

        } catch (Exception e) {
            // JSON, network and file errors all end here, setting progress to 102 and sending 504.
            e.printStackTrace();
            sendFailure();
        } finally {
            deleteFile(question);
            deleteFile(pic);
            System.gc();
        }
    }

    private void downloadWithProgress(File f, String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("GET");
        conn.setUseCaches(false);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        int total = conn.getContentLength();
        InputStream input = conn.getInputStream();
        // Codes of 400 and above already make getInputStream throw and reach run's catch. This
        // branch sends 105 with 101 for other non-200 codes, such as 204.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            questionsBank.setDownProgress(105);
            handler.sendMessage(handler.obtainMessage(101, questionsBank));
        } else if (!AppUtils.isNull(input)) {
            FileOutputStream out = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            // 500 is sent once, before the first read.
            handler.sendMessage(handler.obtainMessage(500, questionsBank));
            int downloaded = 0;
            int size;
            do {
                size = input.read(buffer);
                downloaded = downloaded + size;
                // Progress is percent plus one. For example, 1024 of 2048 bytes gives 50 + 1 = 51,
                // and a 501 message follows every chunk.
                questionsBank.setDownProgress((int) ((float) downloaded / (float) total * 100) + 1);
                handler.sendMessage(handler.obtainMessage(501, questionsBank));

                // read returns -1 at end of stream. Progress 103 with message 502 marks the file
                // complete before the loop exits.
                if (size <= 0) {
                    questionsBank.setDownProgress(103);
                    handler.sendMessage(handler.obtainMessage(502, questionsBank));
                    break;
                }
                out.write(buffer, 0, size);
            } while (!stopped);

            closeStreams(input, out);
        }
    }

    private void downloadFile(File f, String url) throws IOException {
        // Skips an empty URL and the bare host that run builds from an empty piczip, so the zip
        // file is never created.
        if (url == null || url.equals("") || url.equals("http://www.quizbank.example")) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("GET");
        conn.setUseCaches(false);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        InputStream input = conn.getInputStream();

        // Unlike the question download, a non-200 here sends 101 without changing the progress
        // value, and the copy below sends no per-chunk messages.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            handler.sendMessage(handler.obtainMessage(101, questionsBank));
        } else if (!AppUtils.isNull(input)) {
            FileOutputStream out = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            handler.sendMessage(handler.obtainMessage(500, questionsBank));
            do {
                int size = input.read(buffer);
                if (size <= 0) {
                    break;
                }
                out.write(buffer, 0, size);
            } while (!stopped);

            closeStreams(input, out);
        }
    }

    /**
     * Called from run's catch and from saveArticles when no articles were parsed.
     */
    private void sendFailure() {
        questionsBank.setDownProgress(102);
        handler.sendMessage(handler.obtainMessage(504, questionsBank));
    }

    private boolean saveArticles(List<ArticleEntity> articles) {
        if (articles != null && articles.size() > 0) {
            // The bank is marked downloaded and time-stamped before importArticles receives it.
            questionsBank.setIsDown(true);
            questionsBank.setDownsDate(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(System.currentTimeMillis()));
            DaoProvider.getInstance().getSyncHelper(rootTitle).importArticles(context, articles, questionsBank);
            // The key is derived from the bank entity. Titles and analyses are decrypted in place
            // after the import call, and the list is queued for indexing with those decrypted
            // values.
            String secKey = AesCrypto.getInstance().generateKey(questionsBank);
            for (ArticleEntity article : articles) {
                article.setTitle(AesCrypto.getInstance().decrypt(article.getTitle(), secKey));
                article.setAnalyse(AesCrypto.getInstance().decrypt(article.getAnalyse(), secKey));
            }
            IndexService.queueAdd(SysApplication.deviceId, articles);
            return true;
        } else {
            sendFailure();
            return false;
        }
    }

    /**
     * Line breaks are dropped while joining. If reading fails, the error is printed and null is
     * returned.
     */
    private static String readFile(File file) {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        String response = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuilder sBuilder = new StringBuilder();
            String rLine;
            while ((rLine = reader.readLine()) != null) {
                sBuilder.append(rLine);
            }
            response = sBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Closes the output before the input.
     */
    private static void closeStreams(InputStream input, FileOutputStream out) throws IOException {
        if (out != null) {
            out.close();
        }
        if (input != null) {
            input.close();
        }
        System.gc();
    }

    private static void deleteFile(File f) {
        if (f.exists()) f.delete();
        System.gc();
    }

    /**
     * IO errors are printed instead of thrown, so run still goes on to report success after a bad
     * archive. Directory entries are skipped because each file creates its own parent folders.
     */
    private static void extractZip(File zip, String targetDir) {
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
            BufferedInputStream in = new BufferedInputStream(zin);

            try {
                // The trailing separator makes the prefix test match whole directory names, so a
                // sibling such as images2 cannot pass for images.
                String targetPath = new File(targetDir).getCanonicalPath() + File.separator;
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // parent directories are created on demand for each file
                    if (ze.isDirectory()) {
                        continue;
                    }
                    File file = new File(targetDir, ze.getName());
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(targetPath)) {
                        continue;
                    }
                    // Parent folders are created only for a new file; an existing file at that
                    // path is overwritten.
                    if (!file.exists()) {
                        (new File(file.getParent())).mkdirs();
                    }

                    FileOutputStream out = new FileOutputStream(file);
                    BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
                    int b;
                    // in wraps zin, and zin returns -1 at the end of each entry, so this loop
                    // copies only the current entry, byte by byte.
                    while ((b = in.read()) != -1) {
                        bufferedOut.write(b);
                    }

                    bufferedOut.close();
                    out.close();
                }
                in.close();
                zin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

}
