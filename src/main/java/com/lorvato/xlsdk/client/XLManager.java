/*
 * Keeps the SDK's process-wide state in static fields and routes the work through one daemon
 * worker thread and one main-thread Handler. initSDK fills in the Config paths and identity on the
 * caller's thread, then queues boot on the worker. Because the worker runs tasks in order, a
 * sendRequest queued afterwards sees booted already set if boot succeeded. Init results, send
 * results, downstream contents and errors are all posted to the main looper before InitListener,
 * RequestCallBack or ClientListener is called. An MQTT-disconnected error clears booted, so the
 * next initSDK boots again.
 */
package com.lorvato.xlsdk.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorvato.BusinessBootApplication;
import com.lorvato.ds.PackageContent;
import com.lorvato.ds.RedHarePackage;
import com.lorvato.ds.RedHarePackageHelper;
import com.lorvato.express.RedHareExpressManager;
import com.lorvato.mqtt.ErrorCode;
import com.lorvato.mqtt.MQTTService;
import com.lorvato.process.ProcessorManager;
import com.lorvato.utils.Constants;
import com.lorvato.xlsdk.Entity.Config;
import com.lorvato.xlsdk.Entity.UserParams;
import com.lorvato.xlsdk.configuration.GlobalConfiguration;
import com.lorvato.xlsdk.log.LogWorker;
import com.lorvato.xlsdk.logHtml.LogHtml;
import com.lorvato.xlsdk.recognizer.IFlyRecognizerListener;
import com.lorvato.xlsdk.recognizer.RecognizerListener;
import com.lorvato.xlsdk.util.InfoUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 入口：initSDK 设置路径与身份、同步全局配置、启动 MQTT；sendRequest 打包并上行；
 * 下行内容在主线程交给 ClientListener
 */
public class XLManager {
    /** 录音失败 */
    public static final int MSG_RECORD_ERROR = 20006;

    /**
     * Set on every initSDK call and used later by boot and the identity helpers.
     */
    private static Context appContext;
    private static ClientListener clientListener;
    /**
     * Volatile because boot sets it on the worker thread, onError clears it on whichever thread
     * calls onError, and sendRequest reads it on the worker.
     */
    private static volatile boolean booted = false;
    /**
     * Lets LogWorker.init run on the first initSDK call only, so later calls keep the first
     * device, user and deployment values for remote logging.
     */
    private static boolean logStarted = false;
    /**
     * A single thread, so boot and send tasks run one at a time in the order they were submitted.
     * It is a daemon so it never keeps the process alive.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "XLManager");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Bound to the main looper, so everything it runs, including the posted listener callbacks,
     * runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_RECORD_ERROR is handled and other what values are ignored. When msg.obj is
            // present, it is appended to the description after a colon.
            if (msg.what == MSG_RECORD_ERROR) {
                RecognizerListener listener = IFlyRecognizerListener.getRecognizerListener();
                if (listener != null) {
                    listener.onError(MSG_RECORD_ERROR, "录音失败" + (msg.obj != null ? ":" + msg.obj : ""));
                }
            }
        }
    };

    /**
     * The three shorter overloads pass null for the user params, the init listener, or both.
     */
    public static void initSDK(Context context, String deployment) {
        initSDK(context, deployment, null, null);
    }

    public static void initSDK(Context context, String deployment, InitListener initListener) {
        initSDK(context, deployment, null, initListener);
    }

    public static void initSDK(Context context, String deployment, UserParams userParams) {
        initSDK(context, deployment, userParams, null);
    }

    /**
     * deployment 为 alpha|beta|release，其他值按 release。MQTT 已连上时只回调成功
     */
    public static void initSDK(Context context, final String deployment, UserParams userParams, final InitListener initListener) {
        // Prefers the application context, so the static field does not hold an Activity. It falls
        // back to the given context when there is no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Must be set before LogWorker.init and boot, which both read Config.DEPLOYMENT.
        Config.DEPLOYMENT = Constants.DeploymentEnvironment.DEPLOYMENT_SET.contains(deployment) ? deployment : Config.ENVIRONMENT_RELEASE;
        // Every path below is built from APP_DIR. For example, with a files dir F, AUDIO_DIR
        // becomes F/lorvato/audio/ and VOICE_SOURCE_PATH becomes
        // F/lorvato/voiceChange/voice_source.wav.
        Config.APP_DIR = appContext.getFilesDir().getPath() + File.separator + "lorvato" + File.separator;
        Config.AUDIO_DIR = Config.APP_DIR + "audio" + File.separator;
        Config.AUDIO_TEMP_DIR = Config.APP_DIR + "temp" + File.separator;
        Config.VOICE_SOURCE_PATH = Config.APP_DIR + "voiceChange/voice_source.wav";
        Config.VOICE_CHANGE_PATH = Config.APP_DIR + "voiceChange/voice_changer.wav";
        Config.VOICE_CHANGE_BASE_PATH = Config.APP_DIR + "voiceChange/";
        // Computed before boot is queued, because boot puts DEVICE_ID and SIGNATURE into its
        // properties.
        Config.DEVICE_ID = deviceId(appContext);
        Config.SIGNATURE = signature(appContext);
        // Without userParams, INIT_MESSAGE keeps the value it already had.
        if (userParams != null) {
            Config.INIT_MESSAGE = userParams.toJson();
        }
        if (!logStarted) {
            logStarted = true;
            LogWorker.init("", "frontend", Config.VERSION_NAME, appContext.getPackageName(), Config.DEVICE_ID,
                    Config.USER_ID, Config.DEPLOYMENT, Config.getAliAPIStage());
        }
        // Runs on every call. LogHtml starts its queue only once but updates the file path each
        // time, and the directory holding the file is created on the next line.
        LogHtml.init(Config.APP_DIR + "xlsdk_log.html");
        new File(Config.APP_DIR).mkdirs();
        // If an earlier boot succeeded, the task skips boot and only reports success to the
        // listener.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String code = null;
                String description = null;
                if (!booted) {
                    try {
                        boot();
                        booted = true;
                    } catch (Exception e) {
                        // The exception message is parsed into an ErrorCode. When that gives null,
                        // the code falls back to MQTT_DISCONNECTED_CODE and the description to the
                        // exception's text.
                        ErrorCode errorCode = ErrorCode.createInstance(e.getMessage());
                        code = errorCode != null ? String.valueOf(errorCode.getCode()) : String.valueOf(ErrorCode.MQTT_DISCONNECTED_CODE);
                        description = errorCode != null ? errorCode.getDescription() : String.valueOf(e);
                        LogHtml.e("XLManager", "init failed " + e);
                    }
                }
                if (initListener != null) {
                    // Copied into finals because the anonymous Runnable can capture only
                    // effectively final locals, and code and description may be reassigned in the
                    // catch block.
                    final String failCode = code;
                    final String failDes = description;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (failCode == null) {
                                initListener.onSuccess();
                            } else {
                                initListener.onFailure(failCode, failDes);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Refreshes the global configuration and hands it, together with the identity, the manifest
     * secret key, a reconnect threshold of 3 and the time difference, to BusinessBootApplication
     * as Properties. Any exception escapes to initSDK, which leaves booted false so the next
     * initSDK retries.
     */
    private static void boot() throws Exception {
        GlobalConfiguration configuration = GlobalConfiguration.getOrCreate(appContext, appContext.getPackageName(),
                "frontend", Config.DEPLOYMENT, "v1", Config.USER_ID);
        configuration.refresh();
        Properties properties = new Properties();
        properties.setProperty("deviceId", Config.DEVICE_ID);
        properties.setProperty("userId", Config.USER_ID);
        properties.setProperty("packageName", appContext.getPackageName());
        properties.setProperty("signature", Config.SIGNATURE);
        properties.setProperty("secretKey", InfoUtil.getMetaData(appContext, Config.SECRET_KEY));
        properties.setProperty("reconnectThreshold", "3");
        // Uses put rather than setProperty because these two values are a Long and the
        // configuration's value collection, not strings.
        properties.put("timeDiff", Long.valueOf(Config.TIME_DIFF));
        properties.put("global_config", configuration.getAllValues());
        new BusinessBootApplication(Config.DEPLOYMENT, properties);
        // Copies the MQTT client id into ProcessorManager once the boot call has returned.
        ProcessorManager.getInstance().setClientId(MQTTService.getInstance().getClientId());
    }

    /**
     * onContents and onError read this field only when their posted task runs, so a listener set
     * in between still gets content that was already posted.
     */
    public static void setClientListener(ClientListener listener) {
        clientListener = listener;
    }

    /**
     * 在后台线程打包发送；结果在主线程回调，1 为已发出，-40 为 MQTT 未连接
     */
    public static void sendRequest(final PackageContent packageContent, final RequestCallBack callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when not booted. Any code of 0 or below is reported as
                // MQTT_DISCONNECTED_CODE with its description.
                int code = -1;
                if (booted) {
                    // Each request is wrapped in its own package that carries the current USER_ID.
                    RedHarePackage redHarePackage = RedHarePackageHelper.createRedHarePackage(Config.USER_ID);
                    redHarePackage.add(packageContent);
                    code = RedHareExpressManager.getInstance().deliver(redHarePackage);
                }
                // Example: deliver returning 1 gives (1, "success"), while an unbooted SDK keeps
                // -1 and gives MQTT_DISCONNECTED_CODE.
                final int result = code > 0 ? code : ErrorCode.MQTT_DISCONNECTED_CODE;
                final String describe = code > 0 ? "success" : ErrorCode.MQTT_DISCONNECTED_DESCRIPTION;
                LogHtml.i("XLManager", "send " + packageContent + " -> " + result);
                if (callBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.CallBack(result, describe);
                        }
                    });
                }
            }
        });
    }

    /**
     * Exposed so other code can post messages such as MSG_RECORD_ERROR to the main thread.
     */
    public static Handler getHandler() {
        return handler;
    }

    /** 下行内容（ProcessorManager 调用），在主线程交给客户端 */
    public static void onContents(final List<PackageContent> contents) {
        // The list that clientProcess returns is discarded, and content that arrives while no
        // listener is set is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (clientListener != null) {
                    clientListener.clientProcess(contents);
                }
            }
        });
    }

    /** 下行错误（ProcessorManager 调用），在主线程交给客户端 */
    public static void onError(final int code, final String description) {
        // Clearing booted makes later sendRequest calls report disconnection without delivering,
        // and lets the next initSDK run boot again.
        if (code == ErrorCode.MQTT_DISCONNECTED_CODE) {
            booted = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (clientListener != null) {
                    clientListener.onError(code, description);
                }
            }
        });
    }

    /**
     * Uses ANDROID_ID when it is non-empty. Otherwise a random UUID without dashes (32 hex chars)
     * is created once and stored in private preferences under device_id, so the id survives
     * restarts.
     */
    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("com.lorvato.xl", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** 应用签名证书的 MD5，取不到时为 "" */
    private static String signature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed. Each byte is masked to 0..255 and printed as two
            // lowercase hex digits, so byte -1 becomes ff and the result is 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
