/*
 * Checks a version URL and offers an update. It GETs JSON, parses it into a VersionEntity, and
 * compares that entity's version string, read as an int, with the local versionCode through
 * PackageUtils. If the server's version is newer, it shows a dialog listing the remark lines; the
 * confirm button starts DownLoadApk with the file URL. The show flag decides whether an "already
 * latest" toast appears when no update is needed. HTTP failures show a toast with a status
 * message, while parse or format errors are only printed.
 */
package com.solveza.kkb.util.version;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.HttpUtil;
import com.xs.common.UpdateDialogBuilder;

import org.json.JSONObject;

/**
 * 检查版本
 *
 */
public class DownloadUtils {

    /**
     * Overwritten with the given context on every checkUpdate call; the callbacks below use the
     * final parameter, not this field.
     */
    public static Context context;

    public static void checkUpdate(final Context context, String url,
            final boolean show) {

        DownloadUtils.context = context;
        // Sent as a GET with no extra parameters; the handler callbacks run once the response
        // arrives.
        HttpUtil.httpGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable e,
                    JSONObject errorResponse) {
                Toast.makeText(context, AppUtils.httpErrorMessage(statusCode), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    final VersionEntity entity = (VersionEntity) AppUtils.parseObject(response.toString(), VersionEntity.class);
                    // A missing entity or an empty version ends the check silently, even when show
                    // is true.
                    if (AppUtils.isNull(entity) || entity.getVersion() == null
                            || "".equals(entity.getVersion())) {
                        // 构建字符串数据失败(没有版本升级数据)
                    } else {
                        // 构建字符串数据成功(有最新版本数据)
                        PackageUtils utils = new PackageUtils(context);
                        int localVersionCode = utils.getVersionCode();
                        // The version must be an integer string; e.g. " 12 " trims to 12, while a
                        // non-numeric value throws NumberFormatException, which is caught below so
                        // that no dialog or toast appears.
                        int versionCode = Integer.parseInt(entity.getVersion()
                                .trim());
                        boolean needUpdate = utils.isUpgradeVersion(
                                localVersionCode, versionCode);
                        // An update is offered only when the server version is strictly greater;
                        // an equal version counts as current.
                        if (!needUpdate) {
                            if (show) {
                                Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            UpdateDialogBuilder builder = new UpdateDialogBuilder(context);
                            builder.setTitle("版本更新");
                            String remark = entity.getRemark();
                            // Each comma-separated part of the remark goes on its own line, e.g.
                            // "Fixes,Faster" becomes "Fixes\nFaster". split always returns at
                            // least one element, so at least one newline is appended and
                            // deleteCharAt has a trailing newline to remove.
                            String[] lines = remark.split(",");
                            if (!AppUtils.isNull(lines)) {
                                StringBuilder message = new StringBuilder();
                                for (String line : lines) {
                                    message.append(line);
                                    message.append("\n");
                                }
                                message.deleteCharAt(message.length() - 1);
                                builder.setMessage(message.toString());
                            }
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            String url = entity.getFileurl();
                                            // With an empty file URL the button does nothing and
                                            // the dialog stays open.
                                            if (!AppUtils.isEmpty(url)) {
                                                DownLoadApk apk = new DownLoadApk(context);
                                                // The download runs as a separate AsyncTask; this
                                                // dialog is dismissed once that task has started.
                                                apk.execute(url);
                                                dialog.dismiss();
                                            }
                                        }
                                    });

                            builder.setNegativeButton("下次再说",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            builder.create().show();

                        }
                    }

                } catch (Exception e) {
                    // Any parse or dialog error is only printed; the user sees nothing.
                    e.printStackTrace();
                }
            }
        });

    }

}
