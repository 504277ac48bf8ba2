/*
 * Initialises process-wide services at start-up, and only in the process whose name equals the
 * package name; any other process of the app runs onCreate but skips all of it. The order inside
 * that check is resource lookup, SharedPreferences, NoHttp, the crash handler and the image
 * loader. Manifest meta-data is then copied into GloableConfig and Urls, Umeng feedback is set up
 * and the background service starts. The user, hospital and card managers are created last.
 * onLowMemory is the counterpart: it asks the same three managers to back up their data.
 */
package com.fenbetor.palmhospital.view.base;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.fb.push.FeedbackPush;
import com.fenbetor.common.inject.ResourceHelper;
import com.fenbetor.common.utils.AppContextTools;
import com.fenbetor.common.utils.CommonUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.common.AppException;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.interfaces.impl.NoHttpRequestFactory;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.service.AppBackgroundService;
import com.yolanda.nohttp.NoHttp;

import java.io.File;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Android runs Application.onCreate once in every process of the app, so without this
        // check a service in a separate process would initialise everything again.
        if(AppContextTools.getCurProcessName(this).equals(getPackageName())){
            // 初始化字段反射器
            ResourceHelper.init("com.fenbetor.palmhospital");

            //初始化SharedPreferences
            SharedPreferencesUtil.getInstance(this);

            //nohttp初始化
            NoHttp.initialize(this);
            NoHttpRequestFactory.initNoHttp();

            // 配置默认的Exception拦截
            Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());

            // 图片加载框架
            initImageLoader();

            // Must come after SharedPreferencesUtil.getInstance(this), because the version-340
            // branch in getMetaData reads and writes preferences.
            getMetaData();

            initUmeng();

            LoggorUtil.v("数据管理","数据恢复");
            // The first getInstance call creates each manager singleton here; the log line labels
            // this step as data recovery, matching the backUp calls in onLowMemory.
            UserManager.getInstance();
            HospitalManager.getInstance();
            CardManager.getInstance();
        }
    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Decoded images are kept within 480x800 for the memory cache and for disk writes, and
        // three threads take load tasks in FIFO order. The memory figure is 2 * 1024 * 1024 =
        // 2,097,152 bytes, and the disk limit is 50 * 1024 * 1024 = 52,428,800 bytes with 100
        // files. Disk files sit in the app cache directory and are named from hash codes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // ImageLoader must be initialised with this config before any image is displayed through
        // it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取应用配置数据
     */
    private void getMetaData(){
        String debug = CommonUtil.getStringMetaData(this, "ISDEBUG");
        // Debug logging is on only for the exact string "YES"; "yes", an empty value or a missing
        // key leave it off.
        LoggorUtil.isDebug = "YES".equals(debug);

        Urls.load(this,CommonUtil.getStringMetaData(this, "SERVICE_BASE_URL"));

        GloableConfig.UMENG_APPKEY = CommonUtil.getStringMetaData(this, "UMENG_APPKEY");
        GloableConfig.UMENG_MESSAGE_SECRET = CommonUtil.getStringMetaData(this, "UMENG_MESSAGE_SECRET");
        GloableConfig.UMENG_CHANNEL = CommonUtil.getStringMetaData(this, "UMENG_CHANNEL");
        GloableConfig.RONG_YUN_KEY = CommonUtil.getStringMetaData(this, "RONG_YUN_KEY");

        GloableConfig.AppVersionCode = CommonUtil.getVersionCode(this);
        GloableConfig.AppVersionName = CommonUtil.getVersionName(this);
        GloableConfig.AppPackageName = getPackageName();

        GloableConfig.HOSPITALId = CommonUtil.getStringMetaData(this, "HOSPITALId").replace("X","");
        GloableConfig.SUPPORT_AD = CommonUtil.getStringMetaData(this, "SUPPORT_AD");
        GloableConfig.EMAIL_TIP = CommonUtil.getStringMetaData(this, "EMAIL_TIP");
        GloableConfig.isSingleHospital = GloableConfig.HOSPITALId.length() <= 1 ? false : true;
        GloableConfig.UPPay_MODE = CommonUtil.getStringMetaData(this, "UPPay_MODE").replace("X", "");
        GloableConfig.WEI_XIN_APP_ID = CommonUtil.getStringMetaData(this, "WEI_XIN_APP_ID");

        //版本340：所选医院不在限定范围内时，重置为默认医院
        if(GloableConfig.AppVersionCode == 340){
            // A null value means no hospital was ever saved, so the fixed default id is written.
            // Otherwise any saved id outside the three listed values is overwritten with the same
            // default.
            String hospitalId = SharedPreferencesUtil.get(SPKey.SELECT_HOSPITAL_ID);
            if(hospitalId == null){
                SharedPreferencesUtil.add(SPKey.SELECT_HOSPITAL_ID, "520323");
            }
            else{
                if(!hospitalId.equals("520321") && !hospitalId.equals("520323") && !hospitalId.equals("520322")){
                    SharedPreferencesUtil.add(SPKey.SELECT_HOSPITAL_ID, "520323");
                }
            }
        }
    }

    /**
     * 友盟反馈初始化并启动后台服务
     */
    private void initUmeng(){
        FeedbackPush.getInstance(this).init(false);

        startService(new Intent(this, AppBackgroundService.class));
    }


    @Override
    public void onLowMemory() {
        // Backs up the three managers before the system reclaims memory, so their data can be
        // restored when getInstance is next called.
        LoggorUtil.v("数据管理","低内存数据备份");
        UserManager.getInstance().backUp();
        CardManager.getInstance().backUp();
        HospitalManager.getInstance().backUp();
        super.onLowMemory();
    }
}
