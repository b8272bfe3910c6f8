/*
 * Checks a server for a newer app version and walks the user through downloading and installing
 * it. checkUpdate sends a GET request with the client type and the current version. It parses the
 * reply into an UpdateBean, decrypting it first when Constants.IS_ENCRYPT is set. If
 * AppInfoUtil.checkVersion accepts the result, it shows either a forced or an optional update
 * dialog. Accepting opens a progress dialog and calls downloadApk, which writes the file into
 * FILE_SAVE_PATH, updates progressDialog and passes the finished file to the installer. Subclasses
 * supply the Activity used as the context for every dialog.
 */
package com.gallalor.activity.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.ReactActivity;
import com.google.gson.Gson;
import com.gallalor.MainApplication;
import com.gallalor.R;
import com.gallalor.model.UpdateBean;
import com.gallalor.utils.AppInfoUtil;
import com.gallalor.utils.net.INetCallBack;
import com.gallalor.utils.net.OkHttpNetManager;
import com.gallalor.views.UpdateDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;
import org.quanoria.reactnative.baidumap.constant.Constants;
import org.quanoria.reactnative.baidumap.util.AesUtil;
import org.quanoria.reactnative.baidumap.util.CommonUtil;

/**
 * 基类(主要提供版本更新的方法)
 */
public abstract class UpdateActivity extends ReactActivity {
  private static final String TAG = "UpdateActivity";

  /**
   * Holds the last parsed update info; both parsing branches store it here because the download
   * error handler reads it to decide whether a failure must close the activity.
   */
  private UpdateBean updateBean;
  protected Gson gson = new Gson();

  protected ProgressDialog progressDialog;
  /**
   * Resolved when the activity object is constructed, so MainApplication.instance must already be
   * set; downloads go to a Download folder under the app's internal files directory.
   */
  protected String FILE_SAVE_PATH =
    new File(MainApplication.instance.getFilesDir(), "Download").getAbsolutePath();

  /**
   * Used as the context for every dialog this class shows; subclasses normally return themselves.
   */
  protected abstract Activity getActivity();

  /**
   * 从服务端获取最新版本信息，进行比较并做升级操作。
   */
  public void checkUpdate() {
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("clientType", "2");
    paramsMap.put("VERSION", AppInfoUtil.getVersionNameByInt() + "");
    String url = Constants.BASE_HOST_URL + Constants.GETVERSIONINFO + "?" + OkHttpNetManager.map2Body(paramsMap);
    OkHttpNetManager.getInstance().get(url, new INetCallBack() {
      @Override
      public void success(String resultStr) {
        try {
          JSONObject jo = new JSONObject(resultStr);
          // The code is compared with an Integer, so only a numeric zero counts as success; any
          // other code, including a string "0", is ignored without a message.
          if (jo.get("code").equals(0)) {
            if (Constants.IS_ENCRYPT) {
              // Newline characters are removed from the decrypted text before Gson parses it.
              String json = AesUtil.decrypt(String.valueOf(jo.get("data"))).replaceAll("\\n", "");

              updateBean = gson.fromJson(json, UpdateBean.class);
              if (AppInfoUtil.checkVersion(updateBean)) {
                if (updateBean.isForced()) {
                  showForceUpdateDialog(updateBean);
                } else {
                  showUpdateAskDialog(updateBean);
                }
              }
            } else {
              // Assigns both the local variable and the field, so later download errors can read
              // isForced.
              UpdateBean updateInfo = updateBean = gson.fromJson(String.valueOf(jo.get("data")), UpdateBean.class);
              if (AppInfoUtil.checkVersion(updateInfo)) {
                if (updateInfo.isForced()) {
                  showForceUpdateDialog(updateInfo);
                } else {
                  showUpdateAskDialog(updateInfo);
                }
              }
            }
          }
        } catch (Exception e) {
          // Malformed JSON, a failed decrypt or a missing key all end here and are only logged; no
          // dialog appears.
          e.printStackTrace();
          Log.e(TAG, "success: " + e.getMessage());
        }
      }

      @Override
      public void failed(Throwable error) {
        Log.e(TAG, "failed: " + error.getMessage());
      }
    }, Constants.GETVERSIONINFO);
  }

  /**
   * 显示强制更新对话框
   *
   * @param updateBean 返回的需要更新的包信息
   */
  public void showForceUpdateDialog(UpdateBean updateBean) {
    UpdateDialog dialog = new UpdateDialog(getActivity());
    // The dialog cannot be cancelled and runs in single mode, so accepting the update is the
    // user's only way out.
    dialog.setCancelable(false);
    dialog.setSingle(true)
      .setImageResId(R.drawable.update)
      .setTitle(getResources().getString(R.string.update_title))
      .setPositive(getResources().getString(R.string.update_sure))
      .setMessage(updateBean.getDescription())
      .setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
        @Override
        public void onPositiveClick() {
          dialog.dismiss();
          // The progress dialog is created before the download starts, so the progress callbacks
          // have a dialog to update.
          showApkDownloadDialog();
          downloadApk(updateBean.getUrl());
        }

        @Override
        public void onNegativeClick() {

        }
      })
      .show();
  }

  /**
   * 显示是否更新对话框
   *
   * @param updateBean 返回的需要更新的包信息
   */
  public void showUpdateAskDialog(UpdateBean updateBean) {
    UpdateDialog dialog = new UpdateDialog(getActivity());
    dialog.setCancelable(false);
    dialog.setSingle(false)
      .setImageResId(R.drawable.update)
      .setTitle(getResources().getString(R.string.update_title))
      .setPositive(getResources().getString(R.string.update_sure))
      .setNegative(getResources().getString(R.string.update_cancel))
      .setMessage(updateBean.getDescription())
      .setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
        @Override
        public void onPositiveClick() {
          dialog.dismiss();
          showApkDownloadDialog();
          downloadApk(updateBean.getUrl());
        }

        @Override
        public void onNegativeClick() {
          dialog.dismiss();
        }
      })
      .show();
  }

  /**
   * 显示更新进度条
   */
  public void showApkDownloadDialog() {
    // A maximum of 100 matches inProgress, which scales the download fraction to a percentage.
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage("正在下载安装包...");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setIndeterminate(false);
    progressDialog.setMax(100);
    progressDialog.setProgress(0);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  /**
   * 下载Apk
   *
   * @param url 服务端返回的最新版本下载路径
   */
  public void downloadApk(String url) {
    Map<String, String> paramsMap = new HashMap<>();
    paramsMap.put("version", CommonUtil.getAppVersionName(this));

    GetBuilder builder = OkHttpUtils.get()
      .url(url)
      .headers(paramsMap);
    builder.build()
      .execute(new FileCallBack(FILE_SAVE_PATH, Constants.updateApkName) {

        @Override
        public void onError(Call call, Exception e, int id) {
          Log.e(TAG, "onError :" + e.getMessage());

          // For a forced update, a failed download closes the activity; for an optional update it
          // only shows a toast and leaves the app running.
          if (updateBean.isForced()) {
            Toast.makeText(UpdateActivity.this, "更新失败,即将退出应用,请稍后重试", Toast.LENGTH_LONG).show();
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            finish();
          } else {
            Toast.makeText(UpdateActivity.this, "更新失败,请稍后重试", Toast.LENGTH_LONG).show();
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
          }
        }

        @Override
        public void onResponse(File response, int id) {
          Log.e(TAG, "onResponse :" + response.getAbsolutePath());

          if (progressDialog != null) {
            progressDialog.dismiss();
          }

          AppInfoUtil.installApk(getActivity(), response);
        }

        @Override
        public void inProgress(float progress, long total, int id) {
          // progress is a fraction from 0 to 1; for example, 0.437 becomes 43.7 and is truncated
          // to 43.
          progressDialog.setProgress((int) (100 * progress));
        }
      });
  }
}
