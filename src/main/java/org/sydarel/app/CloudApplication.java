/*
 * Sets up the process-wide SDKs when the app starts, then keeps an object-storage client supplied
 * with short-lived STS credentials. fetchConfig loads the remote configuration once into the
 * static cfgData and then hands off to loadOssCredentials. loadOssCredentials either reuses
 * credentials cached in the "cloud_learn" preferences or requests new ones with the stored login.
 * Both steps reschedule themselves on one main-thread Handler: after a failure they retry in 30
 * seconds, and after success a refresh is set for two minutes before the token expires. Each time
 * a client is built or confirmed, every registered LoadCallback that is still reachable gets
 * onStorageReady. initOssClient reads cfgData.endpoint, so the config must be loaded before any
 * client is built.
 */
package org.sydarel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alivc.videochat.player.AccessKey;
import com.alivc.videochat.player.AccessKeyCallback;
import com.alivc.videochat.player.AliVcMediaPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.sydarel.R;
import org.sydarel.error.ApiErrors;
import org.sydarel.error.CrashHandler;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.CfgData;
import org.sydarel.mvp.model.data.ConfigData;
import org.sydarel.mvp.model.data.LoginData;
import org.sydarel.mvp.model.data.OSSTokenData;
import org.sydarel.mvp.model.data.RequestData;
import org.sydarel.mvp.presenter.activity.ActivityPresenter;
import org.sydarel.mvp.presenter.activity.LaunchActivity;
import org.sydarel.mvp.presenter.callback.LoadCallback;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.network.NetworkUtils;
import org.sydarel.rongyunclass.MyServiceMessage;
import org.sydarel.rongyunclass.MyServiceMessageProvider;
import org.sydarel.rongyunclass.ServiceExtensionModule;
import org.sydarel.util.context.AppContext;
import org.sydarel.util.time.TimeUtil;
import org.sydarel.util.toast.ToastHelper;
import org.sydarel.util2.ContextHelper;

public class CloudApplication extends Application {

    /**
     * Remote configuration, null until fetchConfig gets its first non-null response. Once it is
     * set, later fetchConfig calls skip the network and go straight to credentials.
     */
    public static CfgData cfgData;

    /**
     * Replaced as a whole on each initOssClient call and null until the first credentials arrive,
     * so callers of getOssClient and presignUrl must handle null.
     */
    private OSS ossClient;

    /**
     * The single "cloud_learn" store. LoginManager keeps the login fields here, and this class
     * caches the STS credentials in it. It is assigned in onCreate, so it is null before that.
     */
    private SharedPreferences preferences;

    /**
     * Set in onCreate; LoginManager and the static helpers reach the application through it.
     */
    public static CloudApplication instance;

    public static CloudApplication getInstance() {
        return instance;
    }

    private final String emptyPrefix = "";
    private final String emptySuffix = "";

    /**
     * Soft references, so registering a callback does not by itself keep it alive. Duplicates are
     * detected by equals on the referents, not by comparing references.
     */
    private final List<SoftReference<LoadCallback>> presenterRefs = new ArrayList<>();

    private static IWXAPI sdkClient;

    public static IWXAPI getSdkClient() {
        return sdkClient;
    }

    /**
     * Returns a URL that grants access to bucket/path for 3600 seconds (one hour). It returns null
     * when no client exists yet or when signing throws ClientException.
     */
    public static String presignUrl(String bucket, String path) {
        String url = null;
        OSS ossClient = CloudApplication.getInstance().getOssClient();
        if (ossClient != null) {
            try {
                url = ossClient.presignConstrainedObjectURL(bucket, path, 3600);
            } catch (ClientException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, since the init steps that follow and LoginManager reach the
        // application through getInstance.
        instance = this;
        AppContext.init(this);
        // Installed early so that uncaught exceptions thrown by the SDK setup below already reach
        // the crash handler.
        CrashHandler.getInstance().init();
        ContextHelper.initHandler();
        ContextHelper.initContentResolver(this);
        Fresco.initialize(this);
        ShareSDK.initSDK(this);
        this.preferences = getSharedPreferences("cloud_learn", Context.MODE_PRIVATE);
        // 初始化rongyun
        initRongIm();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 友盟：app key 和渠道取自 manifest 的 UMENG_APPKEY / UMENG_CHANNEL；页面由各页面自己的 onResume/onPause 统计
        UMConfigure.preInit(this, null, null);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        sdkClient = WXAPIFactory.createWXAPI(this, "", true);
        sdkClient.registerApp("");
        // 阿里播放器初始化
        initAliVcPlayer();
    }

    /**
     * Initializes the IM kit, swaps in the app's extension module, then registers the custom
     * message type and its template provider.
     */
    private void initRongIm() {
        RongIM.init(this);
        replaceExtensionModule();
        RongIM.registerMessageType(MyServiceMessage.class);  // 注册自定义消息，如果不注册无法接收到消息。
        RongIM.registerMessageTemplate(new MyServiceMessageProvider());
    }

    /**
     * Replaces the first DefaultExtensionModule found with a ServiceExtensionModule. If the list
     * is null or holds no default module, nothing is registered, so ServiceExtensionModule is only
     * ever added as a replacement.
     */
    private void replaceExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ServiceExtensionModule());
            }
        }
    }

    private void initAliVcPlayer() {
        // The callback gives the player an AccessKey built from the two final string fields each
        // time it is asked for a token.
        AliVcMediaPlayer.init(getApplicationContext(), "Sydarel", new AccessKeyCallback() {
            @Override 
            public AccessKey getAccessToken() {
                AccessKey accessKey = new AccessKey(emptyPrefix, emptySuffix); 
                return accessKey;
            }
        });
    }

    public static boolean purchased = false;
    public static boolean checkUpdateOnStart = false;
    public static String expertAuthStatus = "NONE";

    /**
     * Created while the Application is constructed, on the main thread, so both scheduled tasks
     * run there. Each schedule call first removes its earlier post, so at most one of each task is
     * pending.
     */
    private Handler handler = new Handler();

    /**
     * Goes straight to credentials when config is cached; otherwise it requests the config. A
     * negative network type from NetworkUtils, a null body or any error other than HTTP 401 leads
     * to a retry in 30 seconds. A 401 stops the retry loop until something calls fetchConfig
     * again.
     */
    public void fetchConfig() {
        if (CloudApplication.cfgData != null) {
            loadOssCredentials();
        } else {
            if (NetworkUtils.getNetworkType() >= 0) {
                //进行拉起动作
                ApiModel.getInstance().getConfig(new ResultSubscriber<ConfigData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (!ApiErrors.isUnauthorized(e)) {
                            scheduleConfigFetch(DateUtils.MINUTE_IN_MILLIS / 2);
                        }
                    }

                    @Override
                    public void onNext(ConfigData configData) {
                        super.onNext(configData);
                        if (configData != null) {
                            CloudApplication.cfgData = new CfgData();
                            CloudApplication.cfgData.endpoint    = "https://" + configData.ossEndPoint;
                            CloudApplication.cfgData.banners     = configData.banners;
                            CloudApplication.cfgData.rongyunKey  = configData.rongyunKey;
                            CloudApplication.cfgData.wxAppId     = configData.wxAppId;
                            loadOssCredentials();
                        } else {
                            scheduleConfigFetch(DateUtils.MINUTE_IN_MILLIS / 2);
                        }
                    }
                });
            } else {
                scheduleConfigFetch(DateUtils.MINUTE_IN_MILLIS / 2);
            }
        }
    }

    /**
     * Reuses the cached credentials only when all three strings are present and more than 2.5
     * minutes remain. For example, with 10 minutes left the client is built if absent and a
     * refresh is scheduled in 8 minutes, two minutes before expiry. With 2 minutes left it asks
     * the server for a new token instead.
     */
    public void loadOssCredentials() {
        long expiration = preferences.getLong("expiration", 0);
        String accessKeyId = preferences.getString("accessKeyId", null);
        String accessKeySecret = preferences.getString("accessKeySecret", null);
        String securityToken = preferences.getString("securityToken", null);
        // Negative once the cached token has expired, which fails the check below and forces a
        // server request.
        long interval = expiration - TimeUtil.currentTimeMillis();
        if (expiration != 0 && !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret)
                && !TextUtils.isEmpty(securityToken) && interval > DateUtils.MINUTE_IN_MILLIS * 2 + DateUtils.MINUTE_IN_MILLIS / 2) {
            // An existing client is not rebuilt on this path, only rescheduled and announced
            // again.
            if (ossClient == null) {
                initOssClient(accessKeyId, accessKeySecret, securityToken, null);
            }
            scheduleTokenRefresh(interval - DateUtils.MINUTE_IN_MILLIS * 2);
            notifyPresenters();
        } else {
            if (NetworkUtils.getNetworkType() >= 0) {
                // fetch from server.
                String username = null;
                String token = null;
                // With no login in memory, the token request goes out with null username and
                // token.
                LoginData loginData = LoginManager.getInstance().getLoginData();
                if (loginData != null) {
                    username = loginData.username;
                    token = loginData.token;
                }
                ApiModel.getInstance().getOssToken(new ResultSubscriber<RequestData<OSSTokenData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A 401 ends the refresh loop here as well; any other error retries in 30
                        // seconds.
                        if (!ApiErrors.isUnauthorized(e)) {
                            scheduleTokenRefresh(DateUtils.MINUTE_IN_MILLIS / 2);
                        }
                    }

                    @Override
                    public void onNext(RequestData<OSSTokenData> tokenData) {
                        super.onNext(tokenData);
                        if (tokenData.data != null) {
                            // Passing the non-null expiration makes initOssClient persist these
                            // credentials, which is what lets the cache branch above match on a
                            // later call.
                            initOssClient(tokenData.data.accessKeyId, tokenData.data.accessKeySecret,
                                    tokenData.data.securityToken, tokenData.data.expiration);
                            // TimeUtil parses the server's expiration string into epoch
                            // milliseconds; the refresh runs two minutes before that moment.
                            long interval = TimeUtil.parseTime(tokenData.data.expiration) - TimeUtil.currentTimeMillis();
                            scheduleTokenRefresh(interval - 2 * DateUtils.MINUTE_IN_MILLIS);
                            notifyPresenters();
                        } else {
                            scheduleTokenRefresh(DateUtils.MINUTE_IN_MILLIS / 2);
                        }

                    }
                }, username, token);
            } else {
                scheduleTokenRefresh(DateUtils.MINUTE_IN_MILLIS / 2);
            }
        }
    }

    /**
     * A single Runnable instance so that removeCallbacks can find and cancel a pending fetch.
     */
    private Runnable configFetchTask = new Runnable() {
        @Override
        public void run() {
            fetchConfig();
        }
    };

    /**
     * Replaces any pending config fetch with one delayed by delayMs, so repeated failures never
     * stack up several retries.
     */
    public void scheduleConfigFetch(long delayMs) {
        handler.removeCallbacks(configFetchTask);
        handler.postDelayed(configFetchTask, delayMs);
    }

    /**
     * Kept as one instance for the same reason as configFetchTask.
     */
    private Runnable tokenRefreshTask = new Runnable() {
        @Override
        public void run() {
            loadOssCredentials();
        }
    };

    /**
     * Same replace-then-post scheme as scheduleConfigFetch, applied to the credential refresh.
     */
    public void scheduleTokenRefresh(long delayMs) {
        handler.removeCallbacks(tokenRefreshTask);
        handler.postDelayed(tokenRefreshTask, delayMs);
    }

    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public OSS getOssClient() {
        return ossClient;
    }
    /**
     * Builds a new client for the STS triple against cfgData.endpoint, which must be non-null. It
     * uses 15-second timeouts, up to 5 concurrent requests and 2 retries. When expiration is
     * non-null, the triple and the parsed expiry are written to preferences for loadOssCredentials
     * to reuse. The cache path passes null, so it rewrites nothing.
     */
    public void initOssClient(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        OSSCredentialProvider credentialProvider;

        credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);


        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();

        ossClient = new OSSClient(this, CloudApplication.cfgData.endpoint, credentialProvider, conf);
        if (expiration != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("accessKeyId", accessKeyId);
            edit.putString("accessKeySecret", accessKeySecret);
            edit.putString("securityToken", securityToken);
            edit.putLong("expiration", TimeUtil.parseTime(expiration));
            edit.apply();
        }
    }

    /**
     * Adds the reference only if no registered reference points to an equal callback. The passed
     * reference must still hold its referent when this is called.
     */
    public void registerPresenter(SoftReference<LoadCallback> presenterRef) {
        boolean already = false;
        for (SoftReference<LoadCallback> registered : presenterRefs) {
            if (presenterRef.get().equals(registered.get())) {
                already = true;
            }
        }
        if (!already) {
            presenterRefs.add(presenterRef);
        }
    }

    /**
     * Removes every registered reference whose referent equals the given one, matching by equals
     * rather than by reference identity.
     */
    public void unregisterPresenter(SoftReference<LoadCallback> presenterRef) {
        Iterator<SoftReference<LoadCallback>> iterator = presenterRefs.iterator();
        while (iterator.hasNext()) {
            SoftReference<LoadCallback> registered = iterator.next();
            if (presenterRef.get().equals(registered.get())) {
                iterator.remove();
            }
        }

    }

    /**
     * Runs after each successful token load, including every periodic refresh, so a callback can
     * get onStorageReady several times.
     */
    public void notifyPresenters() {
        // a copy: a page shown here may register presenters of its own (the expert tab's lists)
        for (SoftReference<LoadCallback> presenterRef : new ArrayList<>(presenterRefs)) {
            LoadCallback presenter = presenterRef.get();
            // a presenter that only this soft reference held may be collected already
            if (presenter != null) {
                presenter.onStorageReady();
            }
        }
    }

    /**
     * Clears the login state, then launches LaunchActivity from the activity ActivityPresenter
     * reports as current. finishAll comes last, because the launch uses that activity as its
     * context.
     */
    public static void redirectToLogin(boolean informUser) {
        Activity activity = ActivityPresenter.currentActivity();
        if (informUser) {
            ToastHelper.showLongRes(R.string.invalid_login);
        }
        LoginManager.getInstance().clearLogin();
        activity.startActivity(new Intent(activity, LaunchActivity.class));
        ActivityPresenter.finishAll();
    }
}
