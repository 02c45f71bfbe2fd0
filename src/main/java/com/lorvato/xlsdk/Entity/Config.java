/*
 * Holds mutable, process-wide static settings: file paths, TTS resource names and type keys,
 * session values such as user and device ids, and the deployment name. The deployment name selects
 * both the user service address and the API stage. All members are static, so every reader sees
 * the latest assignment.
 */
package com.lorvato.xlsdk.Entity;

import com.gy.utils.http.HttpUtils;

import java.io.File;

public class Config {

    public   static String APP_DIR = "";
    /**
     * These paths are concatenated once when the class initializes, so assigning APP_DIR later
     * leaves them with the earlier prefix unless they are reassigned too.
     */
    public  static String AUDIO_DIR = APP_DIR+"audio"+File.separator;
    public  static String AUDIO_TEMP_DIR = APP_DIR+"temp"+File.separator;
    public  static String VOICE_SOURCE_PATH = APP_DIR+"voiceChange/voice_source.wav";
    public  static String VOICE_CHANGE_PATH = APP_DIR+"voiceChange/voice_changer.wav";
    public  static String VOICE_CHANGE_BASE_PATH = APP_DIR+"voiceChange/";
    public static String ENGINE_VERSION = "v1.0.0";
    public static String APP_VERSION = "1.0";

    public static String TTS_RESOUCE_TYPE = "";
    public static final String TTS_RESOUCE_TYPE_NAME = "name";
    public static final String TTS_RESOUCE_TYPE_PATH = "path";
    public static String SPEECH_RESOUCE_NAME = "";
    public static String SPEECH_DICDB_NAME = "";
    public static String SPEECH_RESOUCE_PATH = "";
    public static String SPEECH_DICDB_PATH = "";
    public static final String DEFAULT_SPEECH_RESOUCE_NAME = "hbrinf_kuwo_param_cn_local.v2.005.bin";
    public static final String DEFAULT_SPEECH_DICDB_NAME = "aitts_sent_dict_v3.19.db";

    public static final String ENVIRONMENT_ALPHA = "alpha";
    public static final String ENVIRONMENT_BETA = "beta";
    public static final String ENVIRONMENT_RELEASE = "release";

    public static String USER_ID = "";
    public static String SIGNATURE = "";
    public static String INIT_MESSAGE = "";
    public static String DEVICE_ID = "";
    public static String AUDIO_OSS_URL = "";
    public static String AUDIO_FILE_PATH = "";
    public static String LOCATION_STRING = "";
    public static String NET_TYPE = "";
    public static String DEPLOYMENT = "";
    public static long TIME_DIFF = 0;

    public static final String TTS_TYPE_CLOUD = "aicloud";
    public static final String TTS_TYPE_IFLY = "iflytek";
    public static final String TTS_TYPE_SPEECH = "aispeech";

    public static final String VERSION_NAME = "v1.1.8";        /*** 命名格式为字母v + 版本号,如：v1.0.0*/

    public static final String SECRET_KEY = "com.lorvato.xl.secretKey";
    public static final String APP_ID = "com.iflytek.cloud.APP_ID";

    /**
     * Picks an address by DEPLOYMENT; any value other than the three environment names falls back
     * to the release address, and the choice is passed through HttpUtils.resolve before returning.
     * A null DEPLOYMENT makes the String switch throw NullPointerException.
     */
    public static String getUserServiceAddress() {
        String address;
        switch (DEPLOYMENT) {
            case Config.ENVIRONMENT_RELEASE:
                address = "http://203.0.113.3:42439";//正式
                break;
            case Config.ENVIRONMENT_ALPHA:
                address = "http://203.0.113.1:42439";//开发测试
                break;
            case Config.ENVIRONMENT_BETA:
                address = "http://203.0.113.2:42439";//预发布
                break;
            default:
                address = "http://203.0.113.3:42439";
                break;
        }

        return HttpUtils.resolve(address);
    }

    /**
     * 命名格式为v + 版本号,如：v1.0.0
     * @param engineVersion
     */
    public static void setEngineVersion(String engineVersion) {
        ENGINE_VERSION = engineVersion;
    }

    /**
     * Maps alpha to "test", beta to "pre", and release or any unknown value to "release"; like
     * getUserServiceAddress, it throws NullPointerException if DEPLOYMENT is null.
     */
    public static String getAliAPIStage() {
        String stage;
        switch (DEPLOYMENT) {
            case Config.ENVIRONMENT_RELEASE:
                stage = "release";
                break;
            case Config.ENVIRONMENT_ALPHA:
                stage = "test";
                break;
            case Config.ENVIRONMENT_BETA:
                stage = "pre";
                break;
            default:
                stage = "release";
                break;
        }
        return stage;
    }
}
