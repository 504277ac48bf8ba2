/*
 * Drives the in-app update flow. When external storage is mounted, it shows an update dialog for
 * an AppVersion. If the user confirms, it downloads the package through FileDownLoad into a fixed
 * directory under external storage, named after the running app's package. A downloaded .apk goes
 * to the system installer only after hasSameSignature finds the same package name and signing
 * certificates as the installed app; otherwise the file is deleted. The caller hears back through
 * updateCallBack: an empty string when the update is ignored, null on missing storage or a failed
 * or rejected download, and the file path for a download that is not an .apk.
 */
package com.fenbetor.palmhospital.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.bean.AppVersion;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.custom.UpdateVersionMessageDialog;
import com.fenbetor.palmhospital.prescent.manager.UserManager;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class ApkDownLoad{

    public static void showAppUpdateMessage(AppVersion appVersion, final Activity context, final CallBackInterface<String> updateCallBack){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //sd卡可用
            File fileRoot = new File(Environment.getExternalStorageDirectory(), GloableConfig.DOWNLOAD_FILE_DIR);
            // Creates any missing parent directories; a directory that already exists is left as
            // it is and the flow goes on.
            fileRoot.mkdirs();
            // The name is the package name plus .apk, so every download uses the same file name;
            // for example, package a.b gives a.b.apk.
            final String fileNmae = context.getPackageName()+".apk";
            final String fileDIR = fileRoot.getAbsolutePath();
            UpdateVersionMessageDialog dialog = new UpdateVersionMessageDialog(context,appVersion) {
                @Override
                public void ignoreClick(AppVersion version) {
                    // The last-prompt time is stored only for a logged-in user, but the callback
                    // still fires with an empty string either way.
                    if(UserManager.getInstance().getUser()!=null) {
                        ///设置上次提示更新时间
                        SharedPreferencesUtil.add(SPKey.LAST_UPDATE_TIME, DateUtil.formatData(DateUtil.dateBeforeNumberMinute(new Date(),120)));
                    }
                    //忽略版本更新
                    updateCallBack.callBack("");
                }

                // Deleting LAST_UPDATE_TIME before downloading drops the prompt time saved by an
                // earlier ignore.
                @Override
                public void updateClick(AppVersion version) {
                    //清除上次提示更新时间
                    SharedPreferencesUtil.delete(SPKey.LAST_UPDATE_TIME);
                    //下载更新
                    downloadFile(context, version.getUrl(), fileDIR, fileNmae, updateCallBack);
                }
            };
            // The dialog can only be left through its buttons, not by the back key or by touching
            // outside it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The ignore button is closed only when getForceUpdate() is exactly the string true;
            // any other value, null included, keeps it available.
            dialog.closeIgnoreBtn("true".equals(appVersion.getForceUpdate()));
            dialog.show();
        }else{
            ToastUtil.showToast(context,"SD卡不可用，请插入SD卡");
            // Null tells the caller that nothing was downloaded.
            updateCallBack.callBack(null);
        }
    }

    /**
     * Shows a horizontal progress dialog that the user cannot cancel, then starts the download.
     * FileDownLoad sets the dialog's max to 100 and feeds it percentage progress until the result
     * arrives here.
     */
    public static void downloadFile(final Activity context, String url, String fileDIR, String fileName, final CallBackInterface<String> updateCallBack){
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("正在下载");
        pd.setMessage("请稍候...");
        pd.setProgress(0);
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);

        //下载文件，并在下载完成后进行回调
        new FileDownLoad().asyncDownLoadFile(context, url, fileDIR, fileName, null, pd, new CallBackInterface<String>() {
            @Override
            public void callBack(String realFile) {
                //下载完成
                pd.cancel();
                // A null path means the download failed or was cancelled, and null is passed on.
                if(realFile==null){
                    updateCallBack.callBack(realFile);
                }else if(realFile.endsWith(".apk")){
                    // A package that fails the signature check is deleted before null is reported,
                    // so it never reaches the installer.
                    if(!hasSameSignature(context, realFile)){
                        new File(realFile).delete();
                        updateCallBack.callBack(null);
                        return;
                    }
                    //app安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(realFile)), "application/vnd.android.package-archive");
                    // The installer is started from a file Uri; updateCallBack is not called on
                    // this path.
                    context.startActivity(intent);
                }else{
                    updateCallBack.callBack(realFile);
                }

            }
        });
    }

    /**
     * Returns true only when the archive parses, has at least one signature, declares the running
     * app's package name, and has a signature array equal to the installed one element by element
     * in the same order. A missing installed package also gives false.
     */
    private static boolean hasSameSignature(Activity context, String apkPath){
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if(archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)){
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
