/*
 * Keeps a key/value configuration in SharedPreferences and replaces it with a string map fetched
 * from the config server. Static init or getOrCreate sets the shared environment, version,
 * responsor, module and userId statics. It then builds the singleton, whose constructor seeds
 * per-environment defaults into a SharedPrefsKVStore. refresh or refreshAsync runs fetchConfig,
 * which sends the query through ApiGateway and, in its callback, parses the JSON into the store
 * and records resultCode and the requesting flag. getValue and getAllValues read the store
 * directly.
 */
package com.lorvato.xlsdk.configuration;

import android.content.Context;
import android.util.Log;

import com.lorvato.xlsdk.apigate.ApiConstants;
import com.lorvato.xlsdk.apigate.ApiGateway;
import com.lorvato.xlsdk.apigate.CallMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 全局配置同步客户端
 * 同步全局配置的服务端
 * 使用接口：
 * 初始化：调用{@link #init(Context, String, String, String, String, String)} 或者
 *        {@link #getOrCreate(Context, String, String, String, String, String)}
 *        进行GlobalConfiguration类的初始化
 *        environment的可选值为 alpha|beta|release
 *        responsor 为当前使用全局配置服务的模块的唯一标识名(说明是哪个服务)
 *        userId 为用户标识
 *        getOrCreate接口可以重复调用，在getInstance()为null的情况下才会进行初始化
 *        init接口为强制初始化，每次调用都会重新创建实例
 * 获取GlobalConfiguration对象: 调用{@link #getInstance()}获取GlobalConfiguration对象
 * 一般使用情况下，初始化完成后即可用于从服务器配置获取全局配置，调用{@link #getValue(String)}即可获得目标配置的值
 * 如果没有初始化，getInstance()将会返回null
 *
 * 服务器配置更新: 调用 {@link #refresh()}进行服务器配置获取，该方法为同步调用，在请求及时响应后才会返回相关结果，调用后使用{@link #getValue(String)}即可获得更新后的全局配置值
 * 调用{@link #refreshAsync()}进行异步获取最新配置，调用后会立即返回，使用{@link #getValue(String)}即可获得配置
 * 备注：
 * 当服务器无响应或返回解析异常时，不会修改本地配置
 **/

public class GlobalConfiguration {
    public static final String CONFIG_HOST = "globalconfiguration.example";
    //全局变量
    private static String environment = "release";
    private static String version = "v1";
    private static String responsor = "demo_user";
    private static String module = "frontend";
    /**
     * Stays null until init runs, and is then sent with every request as the usrId query value.
     */
    private static String userId ;

    //全局实例
    private static GlobalConfiguration instance;
    /**
     * Reads inverted from its name: fetchConfig sets it false when a request starts, and the
     * callback sets it true once the request has finished, whether it succeeded or failed.
     */
    private boolean requesting = false;
    /**
     * Set to 200 only after a server map has been stored; it is -1 before a request, while one
     * runs and after any failure.
     */
    private int resultCode = -1;

    private IPersistentKVStore store;
    private String[] alphaKeys = {"mqtt_endpoint"};
    private String[] alphaValues = {"mqtt-endpoint.example"};

    private String[] betaKeys = {"mqtt_endpoint"};
    private String[] betaValues = {"mqtt-endpoint.example"};

    private String[] releaseKeys = {"mqtt_endpoint"};
    private String[] releaseValues = {"mqtt-endpoint.example"};


    private GlobalConfiguration() {
    }

    private GlobalConfiguration(Context context) {
        store = new SharedPrefsKVStore(context);
        String[] defaultKeys = alphaKeys;
        String[] defaultValues = alphaValues;
        // Only the three .v1 combinations pick a set; for example environment beta with version v2
        // gives beta.v2, which falls to default and keeps the alpha arrays.
        switch (environment + "." + version) {
            case "alpha.v1":
                defaultKeys = alphaKeys;
                defaultValues = alphaValues;
                break;
            case "beta.v1":
                defaultKeys = betaKeys;
                defaultValues = betaValues;
                break;
            case "release.v1":
                defaultKeys = releaseKeys;
                defaultValues = releaseValues;
                break;
            default:
                break;
        }
        // loadDefault writes these pairs only when the store's marker differs from
        // environment.version, so values kept from a successful fetch for the same pair are not
        // overwritten.
        store.loadDefault(defaultKeys, defaultValues, environment, version);
    }

    /**
     * 全局执行配置的初始化
     *
     * @param context     应用上下文
     * @param responsor   服务标识
     * @param module      模块标识
     * @param environment 环境
     * @param version     版本号
     * @param userId      用户标识
     */
    public static void init(Context context, String responsor, String module, String environment, String version, String userId) {
        // The statics are set before construction because the constructor reads environment and
        // version to choose its defaults.
        GlobalConfiguration.environment = environment;
        GlobalConfiguration.version = version;
        GlobalConfiguration.responsor = responsor;
        GlobalConfiguration.module = module;
        GlobalConfiguration.userId=userId;
        instance = new GlobalConfiguration(context);
    }

    /**
     * 全局执行配置的初始化
     *
     * @param context     应用上下文
     * @param responsor   服务标识
     * @param module      模块标识
     * @param environment 环境
     * @param version     版本号
     * @param userId      用户标识
     */
    public static GlobalConfiguration getOrCreate(Context context, String responsor, String module, String environment, String version, String userId) {
        // When an instance already exists, every argument, including context and environment, is
        // ignored.
        if (instance == null) {
            init(context, responsor, module, environment, version, userId);
        }
        return instance;
    }

    /**
     * 获取全局实例
     *
     * @return 返回全局对象
     */
    public static GlobalConfiguration getInstance() {
        return instance;
    }

    /**
     * 配置请求是否已结束
     *
     * @return 请求开始时为false，请求结束后为true
     */
    public synchronized boolean isRequesting() {
        return requesting;
    }

    private synchronized void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    private synchronized void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 获取最新配置请求结果值
     */
    public synchronized int getResultCode() {
        return resultCode;
    }

    /**
     * 获取指定关键字的配置值
     *
     * @param key 关键字
     * @return 返回配置值字符串
     */
    public String getValue(String key) {
        // Returns null for a key that is neither a default nor part of the last stored server map.
        return store.getValue(key);
    }

    /**
     * 开启线程请求服务器，更新最新的配置
     */
    public void refreshAsync() {
        // Each call starts its own thread, with no check for a fetch that is already running.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
            }
        });
        thread.start();
    }

    /**
     * 获取当前存储的所有配置,该方法不会处理异步请求
     *
     * @return 所有当前保持的配置
     */
    public Map<String, String> getAllValues() {
        // The map is built from every stored preference, so it also holds the is_modified_key
        // marker once a fetch has succeeded.
        return store.getMaps();
    }


    /**
     * Runs fetchConfig on the caller's thread, and the request goes out with CallMethod.SYNC.
     */
    public void refresh() {
        fetchConfig();
    }

    private void fetchConfig() {
        // Resets both flags so that isRequesting and getResultCode describe only this request.
        setRequesting(false);
        setResultCode(-1);
        retrieveConfiguration(module, responsor, environment, version, userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure leaves the store unchanged and marks the request finished
                // with -1.
                e.getMessage();
                setResultCode(-1);
                setRequesting(true);
                Log.e("globalConfigurationService", "error");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StringBuilder result = new StringBuilder();
                result.append("【服务器返回结果为】").append("\n").append("\n");
                result.append("ResultCode:").append("\n").append(response.code()).append("\n").append("\n");
                // A non-200 response is closed here, skips the body read and reaches the else
                // branch below, which sets -1.
                if (response.code() != 200) {
                    result.append("错误原因：").append(response.header("X-Ca-Error-Message")).append("\n").append("\n");
                    response.close();
                }

                String body = null;

                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // The body is decoded with ApiConstants.CHARSET; if reading fails,
                            // body stays null and the response is handled as a failure.
                            body = new String(response.body().bytes(), ApiConstants.CHARSET);
                            result.append("ResultBody:").append("\n").append(body);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }

                if (response.code() == 200 && body != null && !body.isEmpty()) {
                    try {
                        Gson gson = new Gson();
                        // Expects a flat JSON object of string values, such as
                        // {"mqtt_endpoint":"mqtt-endpoint.example"}.
                        Map<String, String> configMap = gson.fromJson(body, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                        // updateValues clears the whole store first, so keys missing from the
                        // server map, defaults included, are gone afterwards.
                        store.updateValues(configMap, environment, version);
                        setResultCode(200);
                    } catch (Exception e) {
                        // A parse or store failure skips setResultCode(200), so the code stays at
                        // the -1 set when the request began.
                        e.printStackTrace();
                    }

                } else {
                    System.out.println("获取初始化配置出错");
                    setResultCode(-1);
                }
                setRequesting(true);

            }
        });
    }


    private void retrieveConfiguration(String module, String responsor, String environment, String version, String usrId, Callback callback) {
        String path = "/retriveConfiguration";
        Map<String, String> query = new HashMap<>();
        query.put("moduleName", module);
        query.put("responsor", responsor);
        query.put("version", version);
        query.put("environment", environment);
        query.put("usrId", usrId);
        setRequesting(false);
        // Hands the callback to ApiGateway, which reports the outcome through onFailure or
        // onResponse.
        ApiGateway.getInstance().request("https://", CONFIG_HOST, path, null, query, null, callback, CallMethod.SYNC);
    }

    public static void main(String[] args) {
    }

}
