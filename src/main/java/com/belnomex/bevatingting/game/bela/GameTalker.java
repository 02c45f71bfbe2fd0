/*
 * Bridges a voice-dialog engine and a speech SDK to a native game scene. Java code here starts,
 * restarts and ends dialogs through EngineManager, runs speech recognition and text-to-speech, and
 * passes engine events on to native methods, mostly on the GL thread. A single instance, built
 * lazily by getInstance, registers five engine callbacks in initCallback and removes them in
 * release. The volatile isStoped flag is the shared gate: startDialog and talk clear it, while
 * endDialog, reStart and several actions set it, and almost every callback returns early while it
 * is true. A daemon timer polls recognizeTime to report recognitions that run too long, and app
 * music is stopped or reported to the XL side before a dialog starts.
 */
package com.belnomex.bevatingting.game.bela;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorvato.ds.PackageContent;
import com.lorvato.mqtt.ErrorCode;
import com.lorvato.xlengine.engine.ActionPlayCallBack;
import com.lorvato.xlengine.engine.AsrListenCallBack;
import com.lorvato.xlengine.engine.EngineManager;
import com.lorvato.xlengine.engine.ImageViewCallBack;
import com.lorvato.xlengine.engine.TtsEffectCallBack;
import com.lorvato.xlsdk.client.ClientListener;
import com.lorvato.xlsdk.client.InitListener;
import com.lorvato.xlsdk.client.RequestCallBack;
import com.lorvato.xlsdk.client.XLManager;
import com.lorvato.xlsdk.recognizer.RecognizerListener;
import com.lorvato.xlsdk.recognizer.RecognizerManager;
import com.lorvato.xlsdk.tts.TTSListener;
import com.lorvato.xlsdk.util.SpeechManager;
import com.belnomex.analytic.Analytics;
import com.belnomex.bevatingting.application.BTApplication;
import com.gy.utils.audio.mediaplayer.MediaStatus;
import com.gy.utils.log.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTalker {

    /**
     * Created lazily by getInstance. The anonymous callbacks and the timer task call the native
     * methods through this static field rather than through the enclosing instance.
     */
    private static GameTalker mInstance;
    /**
     * Guards the one-time init-error analytics event sent from the start-dialog callback.
     */
    private static boolean initErrorAnalytic = false;

    /************************Cocos2d-x callback start*****************************/
    /**
     * load image
     * @param imgPath
     */
    public native void showImg(String imgPath);

    /**
     * hide image
     */
    public native void hideImg();

    /**
     * sleep state
     */
    public native void sleep();

    /**
     * play music
     * @param name
     */
    public native void playMusic(String name);

    /**
     * play self
     */
    public native void playSelf();

    /**
     * speech start
     */
    public native void onSpeechStart(String speechContent);

    /**
     * speech finish
     */
    public native void onSpeechFinish();

    /**
     * speech error
     * @param errorCode
     * @param errorDes
     */
    public native void onSpeechError(int errorCode, String errorDes);

    /**
     * start listen
     */
    public native void onStartListen();

    /**
     * listen error
     * @param errorCode
     * @param errorDes
     */
    public native void onListenError(int errorCode, String errorDes);

    /**
     * listen result
     * @param result
     */
    public native void onListenResult(String result);

    /**
     * voice up
     */
    public native void voiceUp();

    /**
     * voice down
     */
    public native void voiceDown();

    /**
     * light up
     */
    public native void lightUp();

    /**
     * light down
     */
    public native void lightDown();

    /**
     * play sound effect
     */
    public native void showSoundEffect();
    /************************Cocos2d-x callback end*****************************/

    /** Set by the recognizer's threads and cleared by the timer thread. */
    private final AtomicLong recognizeTime = new AtomicLong(-1);
    /**
     * Volatile because the timer thread and SDK callback threads read it while other threads write
     * it. It starts true, so engine callbacks that arrive before the first startDialog or talk are
     * ignored.
     */
    private volatile boolean isStoped = true;
    /**
     * Set by initCallback and cleared by release, so repeated initCallback calls do not register
     * the callbacks again.
     */
    private boolean isInited = false;

    /**
     * Wall-clock time of the last dialog start that passed the able2StartDialog check.
     * onCallbelaClick compares against it to ignore presses that come within 3000 ms.
     */
    private long lastStartDialogTime = 0;

    /**
     * When false, startDialog only hides the image and does nothing else. It is changed from
     * outside through setAble2StartDialog.
     */
    private boolean able2StartDialog = true;

    public boolean isStoped() {
        return isStoped;
    }

    /**
     * 设置停止状态
     * @param isStoped
     */
    public void setIsStoped(boolean isStoped) {
        this.isStoped = isStoped;
    }

    /**
     * Static, so it can run before getInstance and again from the disconnected-error path in
     * startDialog. The listener's outcome is only logged. Any exception thrown during setup is
     * logged and swallowed, so callers get no sign of failure.
     */
    public static void init(Context context){
        try{
            LogUtils.writeToLogFile("start init sdk");
            EngineManager.getInstance().initSDK(context, "release", new InitListener() {
                @Override
                public void onSuccess() {
                    LogUtils.d("yue.gan", "init sdk onSuccess + release");
                    LogUtils.writeToLogFile("init sdk onSuccess + release");
                }

                @Override
                public void onFailure(String errorCode, String errorDes) {
                    LogUtils.d("yue.gan", "init sdk onFailure + " + errorCode + "  +  " + errorDes);
                    LogUtils.writeToLogFile("init sdk onFailure + " + errorCode + "  +  " + errorDes);
                }
            });
            // Called only for its side effect, because the returned instance is discarded.
            // startRecognize and talk later reach the recognizer and TTS managers through
            // SpeechManager's static getters.
            SpeechManager.getInstance(context, "aispeech", "");
            LogUtils.writeToLogFile("init sdk env + release");
        }catch (Exception e){
            LogUtils.writeToLogFile("init sdk error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds the instance on the first call. Construction also schedules the recognition timeout
     * task, so there is one timer per instance.
     */
    public static GameTalker getInstance(){
        if(mInstance == null){
            mInstance = new GameTalker();
        }
        return mInstance;
    }

    /**
     * Private, so instances come only from getInstance. The task first runs 1000 ms after
     * construction and then every 5000 ms. A recognition that passes 15 s is therefore reported
     * somewhere between about 15 s and 20 s after it started.
     */
    private GameTalker(){
        // sends a timeout once recognition has been running for 15s or more
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Read once, so the check and the compareAndSet below use the same value. Example:
                // a start at t=1000 and a tick at t=17000 give 16000 ms, which is at least 15000,
                // so the timeout fires.
                long start = recognizeTime.get();
                // A value of -1 means no recognition is being timed. Values above zero are start
                // times that RecognizerListener.onStart sets.
                if(!isStoped && start > 0 && System.currentTimeMillis() - start >= 15000){
                    LogUtils.writeToLogFile("Timer XLSDK : recognize time more than 15s send timeout");
                    PackageContent packageContent = new PackageContent();
                    packageContent.put("msg_type","time_out");
                    // The result is only logged. Unlike feedbackMessage2XL, a failed send here
                    // does not restart the dialog.
                    XLManager.sendRequest(packageContent, new RequestCallBack() {
                        @Override
                        public void CallBack(int errorCode, String errorDes) {
                            LogUtils.writeToLogFile("Timer RecognizerListener onError sendTimeOut  " + errorDes + " " + errorCode);
                        }
                    });
                    // Cleared at once so one recognition sends the timeout only once, not on every
                    // later tick. A recognition started meanwhile keeps its own start time.
                    recognizeTime.compareAndSet(start, -1);
                    // When there is no current activity, the native side gets no error, even
                    // though the request has already been sent and the start time cleared.
                    if(AppActivity.getContext() != null){
                        ((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reported to the native scene with code 10212 and the text
                                // "timeout" on the GL thread, like the other native calls made
                                // from background threads.
                                mInstance.onListenError(10212, "timeout");
                            }
                        });
                    }
                }
            }
        }, 1000, 5000);
    }

    /**
     * send a message of the given type to the xl sdk, restarting the dialog on failure
     */
    public void feedbackMessage2XL(final String msgType, final String msgContent){
        // msg_content is added only when it is non-empty, so a null or empty content sends just
        // the message type.
        PackageContent packageContent = new PackageContent();
        packageContent.put("msg_type", msgType);
        if(!TextUtils.isEmpty(msgContent)){
            packageContent.put("msg_content",msgContent);
        }
        try {
            XLManager.sendRequest(packageContent, new RequestCallBack() {
                @Override
                public void CallBack(int errorCode, String errorDes) {
                    LogUtils.writeToLogFile("XLSDK : conversationTimeOut sendRequest" + errorDes + " " + errorCode);
                    // A negative code from the send counts as failure and restarts the dialog
                    // through startDialog. Zero or positive codes are only logged.
                    if(errorCode < 0){
                        startDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set engine callbacks
     */
    public void initCallback(){
        // Only the first call after construction or after release registers anything. All five
        // callbacks are fields of this instance.
        if(!isInited){
            EngineManager.getInstance().setTtsEffectCallBack(ttsEffectCallBack);
            EngineManager.getInstance().setActionPlayCallBack(actionPlayCallBack);
            EngineManager.getInstance().setAsrListenCallBack(asrListenCallBack);
            EngineManager.getInstance().setClientListener(clientListener);
            EngineManager.getInstance().setImageViewCallBack(imageViewCallBack);
            isInited = true;
        }
    }

    /**
     * clear engine callbacks
     */
    public void release(){
        // Passing null unregisters each callback. isInited goes false, so a later initCallback
        // registers them again.
        EngineManager.getInstance().setTtsEffectCallBack(null);
        EngineManager.getInstance().setActionPlayCallBack(null);
        EngineManager.getInstance().setAsrListenCallBack(null);
        EngineManager.getInstance().setClientListener(null);
        EngineManager.getInstance().setImageViewCallBack(null);
        isInited = false;
    }

    /**
     * Returns false and does nothing if a dialog started less than 3000 ms ago. For example, with
     * the last start at 10000, a click at 12500 is ignored and a click at 13000 goes through. It
     * also returns true when startDialog skips the start because able2StartDialog is false; in
     * that case lastStartDialogTime is not updated and the click event is still sent.
     */
    public boolean onCallbelaClick(){
        long now = System.currentTimeMillis();
        if(now - lastStartDialogTime < 3000){
            return false;
        }else{
            startDialog();
            if(AppActivity.getContext() != null){
                Analytics.onEvent(AppActivity.getContext(), "bb3_bela_game_call_bela_click");
            }
            return true;
        }
    }

    /**
     * start xl dialog
     */
    public void startDialog(){
        // Runs before the able2StartDialog check, so a shown image is cleared even when no dialog
        // starts. The Android view is hidden on the UI thread and the native copy on the GL
        // thread.
        if(AppActivity.getContext() != null){
            ((AppActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((AppActivity) AppActivity.getContext()).hideImage();
                }
            });
            ((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    mInstance.hideImg();
                }
            });
        }
        if(able2StartDialog){
            // Recorded before the playback check, so the 3000 ms click guard also applies when the
            // method returns early after reporting music.
            lastStartDialogTime = System.currentTimeMillis();
            // Cleared here so that engine and recognizer callbacks pass their events through
            // again.
            isStoped = false;
            LogUtils.writeToLogFile("XLSDK : startDialog");
            // The dialog starts right away only when the app player is not playing and either its
            // state is not paused or the game has no music name. Otherwise the current track's progress
            // goes to the XL side and the method returns without calling
            // EngineManager.startDialog.
            if(BTApplication.getAudioPlayer().getPlayerStatus().isPlaying != 1 && (BTApplication.getAudioPlayer().getPlayerStatus().state != MediaStatus.STATE_PAUSED || TextUtils.isEmpty(GamePlayer.getInstance().getMusicName()))){
                // This branch stops the game player even when nothing is playing, so leftover game
                // music does not overlap the dialog. Example: the app player is idle and not
                // paused, so this branch runs. If the app player is paused and a game music name
                // is set, the other branch runs.
                GamePlayer.getInstance().stop();
            }else{
                try {
                    BTApplication.getAudioPlayer().updatePlayerStatus();
                    MediaStatus mediaStatus = BTApplication.getAudioPlayer().getPlayerStatus();
                    String musicName = BTApplication.getAudioPlayer().getPlayerList().getCurrentTrack().name;
                    // A zero or negative duration is forced to 1 to avoid dividing by zero. This
                    // writes into the status object returned by the player.
                    if(mediaStatus.duration <= 0){
                        mediaStatus.duration = 1;
                    }
                    // Progress as a fraction. A currentTime of 90 and a duration of 120 give 0.75.
                    // With a duration of 0 forced to 1 and a currentTime of 5, the result is 5.0,
                    // which the next check caps.
                    float completeRate = (mediaStatus.currentTime * 1.0f / mediaStatus.duration);
                    // Anything above 0.99 is sent as 1. For example, 119.5 of 120 is about 0.996
                    // and counts as a finished track.
                    if(completeRate > 0.99){
                        completeRate = 1;
                    }
                    GamePlayer.getInstance().feedbackMusicInfo2XL(musicName, completeRate);
                    GamePlayer.getInstance().stop();
                    // Returning here leaves isStoped false and lastStartDialogTime updated, even
                    // though EngineManager.startDialog was not called.
                    return;
                } catch (Exception e) {
                    // A failure while reading the track, such as a null current track, stops the
                    // game player and then falls through to a normal dialog start.
                    e.printStackTrace();
                    GamePlayer.getInstance().stop();
                }
            }
            try {
                // The outcome comes back through the callback. Only MQTT_DISCONNECTED_CODE is
                // acted on; every other code is only logged.
                EngineManager.getInstance().startDialog(new RequestCallBack() {
                    @Override
                    public void CallBack(int errorCode, String errorDes) {
                        LogUtils.d("yue.gan", "start Dialog result : " + errorCode);
                        // MQTT_DISCONNECTED_CODE (-40) triggers a fresh SDK init and a delayed dialog start. The
                        // analytics event is sent at most once per process, because
                        // initErrorAnalytic is static and is never reset.
                        if(errorCode == ErrorCode.MQTT_DISCONNECTED_CODE && AppActivity.getContext() != null){
                            ((Activity) AppActivity.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.writeToLogFile("init sdk in startDialog -40");
                                    // The SDK init is skipped when the application object is null,
                                    // but startDialogLater and the analytics check still run.
                                    if(BTApplication.getApplication() != null){
                                        LogUtils.writeToLogFile("init sdk in startDialog -40 call init");
                                        GameTalker.init(BTApplication.getApplication());
                                    }
                                    AppActivity.startDialogLater();
                                    if(!initErrorAnalytic){
                                        initErrorAnalytic = true;
                                        Analytics.onEvent(AppActivity.getContext(), "bb3_bela_game_init_error");
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // An exception from the start call is only logged, and isStoped stays false.
                LogUtils.writeToLogFile(e.toString());
            }
        }
    }

    /**
     * Takes effect on the next startDialog call. A dialog that is already running is not stopped.
     */
    public void setAble2StartDialog(boolean able){
        this.able2StartDialog = able;
    }

    /**
     * end xl dialog
     */
    public void endDialog(){
        // Set before the engine call, so callbacks that arrive during and after shutdown are
        // ignored.
        isStoped = true;
        LogUtils.writeToLogFile("XLSDK : endDialog");
        EngineManager.getInstance().endDialog();
    }

    /**
     * restart xl dialog
     */
    public void reStart(){
        // Like endDialog, this marks the talker stopped. Callbacks are then ignored until
        // startDialog or talk clears isStoped again.
        isStoped = true;
        LogUtils.writeToLogFile("XLSDK : reStart");
        EngineManager.getInstance().reStart();
    }

    /**
     * A daemon timer, so it does not keep the process alive. As a field initializer it is created
     * before the constructor body schedules the timeout task.
     */
    private Timer mTimer = new Timer(true);

    /**
     * speech recognize
     */
    public void startRecognize(){
        // Nothing happens when requestRecordAudioPermission returns false.
        if(AppActivity.requestRecordAudioPermission()){
            LogUtils.writeToLogFile("startRecognize");
            RecognizerManager recognizerManager = SpeechManager.getRecognizerManager();
            // The order matters: cancel first, then attach recognizerListener, then start. This
            // way the listener is in place before the new session can report onStart.
            recognizerManager.cancelRecognize();
            recognizerManager.setRecognizerListener(recognizerListener);
            recognizerManager.startRecognize();
        }
    }

    /**
     * speech
     * @param word
     */
    public void talk(final String word){
        // isStoped is cleared even when word is empty and nothing is spoken, which reopens the
        // gates in every engine callback.
        isStoped = false;
        LogUtils.writeToLogFile("ttsTalk " + word);
        if(!TextUtils.isEmpty(word)){
            // A new listener is set on every call. It forwards each TTS event to the matching
            // native method and passes word to onSpeechStart.
            SpeechManager.getTTSManager().setTTSListener(new TTSListener() {
                @Override
                public void onSpeechStart() {
                    LogUtils.writeToLogFile("SpeechManager onSpeechStart ");
                    mInstance.onSpeechStart(word);
                }

                @Override
                public void onSpeechFinish() {
                    LogUtils.writeToLogFile("SpeechManager onSpeechFinish ");
                    mInstance.onSpeechFinish();
                }

                @Override
                public void onSpeechError(int errorCode, String errorDes) {
                    LogUtils.writeToLogFile("SpeechManager onSpeechError " + errorCode + "  " + errorDes);
                    mInstance.onSpeechError(errorCode, errorDes);
                }
            });
            SpeechManager.getTTSManager().startTTS(word);
        }
    }

    /**
     * Same as talk(String), but the caller's listener receives the events. Callers in this class
     * pass listeners that also call startDialog or playSelf once speech ends or fails.
     */
    public void talk(String word, TTSListener listener){
        isStoped = false;
        LogUtils.writeToLogFile("ttsTalk " + word);
        if(!TextUtils.isEmpty(word)){
            SpeechManager.getTTSManager().setTTSListener(listener);
            SpeechManager.getTTSManager().startTTS(word);
        }
    }

    /**
     * 统计对话内容
     * @param content
     */
    public void analytic(String eventId, String parameter, String content){
        // Wraps parameter and content into single-element arrays that serve as the analytics key
        // and value.
        Analytics.onEvent(AppActivity.getContext(), eventId, new String[]{parameter}, new String[]{content});
    }

    /**
     * Handles engine TTS events. Each event is dropped while isStoped is true.
     */
    private TtsEffectCallBack ttsEffectCallBack = new TtsEffectCallBack() {
        @Override
        public void onStart(final String word) {
            LogUtils.writeToLogFile("TtsEffectCallBack onStart " + word);
            if(!isStoped){
                // Music playing in the app player is stopped when engine speech begins, so the two
                // do not overlap.
                if(BTApplication.getAudioPlayer().getPlayerStatus().isPlaying == 1){
                    BTApplication.getAudioPlayer().stop();
                }
                // Text containing "play_audio" triggers the native sound-effect method instead of
                // onSpeechStart, so the native side never gets that marker as speech.
                if(word.contains("play_audio")){
                    mInstance.showSoundEffect();
                }else{
                    mInstance.onSpeechStart(word);
                }
            }
        }

        @Override
        public void onFinish() {
            LogUtils.writeToLogFile("TtsEffectCallBack onFinish ");
            if(!isStoped){
                mInstance.onSpeechFinish();
            }
        }

        @Override
        public void onError(int errorCode, String errorDes) {
            LogUtils.writeToLogFile("TtsEffectCallBack onError " + errorCode + "  " + errorDes);
            if(!isStoped){
                mInstance.onSpeechError(errorCode, errorDes);
            }
        }
    };

    private long lastRecognizeTime = System.currentTimeMillis();
    /**
     * startRecognize attaches this listener to the recognizer. recognizeTime is set when a session
     * starts and reset to -1 on a result or an error, which ends the timer's 15 s check for that
     * session.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onStart() {
            LogUtils.writeToLogFile("RecognizerListener onStart ");
            if(!isStoped){
                mInstance.onStartListen();
                lastRecognizeTime = System.currentTimeMillis();
                // Set only while the talker is not stopped, so a session that starts while stopped
                // is never timed.
                recognizeTime.set(lastRecognizeTime);
            }
        }

        @Override
        public JSONArray onResult(JSONArray jsonArray) {
            LogUtils.writeToLogFile("RecognizerListener onResult " + jsonArray.toString());
            // While stopped, the result is neither forwarded nor logged to analytics, and null is
            // returned instead of the array.
            if(isStoped){
                return null;
            }
            // Cleared before forwarding, so the timer does not also report a timeout for a session
            // that already produced a result.
            recognizeTime.set(-1);
            mInstance.onListenResult(jsonArray.toString());
            try{
                // Only the first element of the result goes to analytics, and an empty array sends
                // nothing. An exception while reading it is caught, so the array is still
                // returned.
                if(AppActivity.getContext() != null && jsonArray != null && jsonArray.length() > 0){
                    Analytics.onEvent(AppActivity.getContext(), "bb3_bela_game_user_talk", new String[]{"content"}, new String[]{jsonArray.get(0).toString()+""});
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return jsonArray;
        }

        @Override
        public void onError(int errorCode, String errorDes) {
            LogUtils.writeToLogFile("RecognizerListener onError " + errorCode + "  " + errorDes);
            if(isStoped){
                return;
            }
            // Cleared so the timer does not send a second timeout for this session.
            recognizeTime.set(-1);
            mInstance.onListenError(errorCode, errorDes);
            // Error 10118 is answered only with a time_out request to the XL side. Every other
            // code speaks a fixed tip, sends the network-error event and shows errorDes as a
            // toast.
            if(errorCode == 10118){
                PackageContent packageContent = new PackageContent();
                packageContent.put("msg_type", "time_out");
                XLManager.sendRequest(packageContent, new RequestCallBack() {
                    @Override
                    public void CallBack(int errorCode, String errorDes) {
                        LogUtils.writeToLogFile("RecognizerListener onError sendTimeOut " + errorDes + " " + errorCode);
                    }
                });
            }else{
                talk("贝拉收不到信息，再点点我试试", new TTSListener() {

                    @Override
                    public void onSpeechStart() {
                        mInstance.onSpeechStart("");
                    }

                    @Override
                    public void onSpeechFinish() {
                        mInstance.onSpeechFinish();
                        // After the tip, the native side gets playSelf whether the speech finished
                        // or failed.
                        mInstance.playSelf();
                    }

                    @Override
                    public void onSpeechError(int errorCode, String errorDes) {
                        mInstance.onSpeechError(errorCode, errorDes);
                        mInstance.playSelf();
                    }
                });

                Analytics.onEvent(BTApplication.getApplication(), "bb3_bela_game_net_error");
                AppActivity.showToast(errorDes);
            }
        }
    };

    /**
     * Returns null while stopped, or after handing a play_music package to the game player.
     * Otherwise it returns the list it was given.
     */
    private ClientListener clientListener = new ClientListener() {
        @Override
        public List<PackageContent> clientProcess(List<PackageContent> list) {
            LogUtils.writeToLogFile("ClientListener clientProcess" + list.toString());
            if(isStoped){
                return null;
            }
            // The filtering only applies on mobile data when the "use_mobile_net" preference is
            // false. On any other network the list passes through untouched.
            if(BTApplication.getWifiUtils().isUseMobileNet() && !BTApplication.getPreferenceUtils().getBoolean("use_mobile_net")){
                String tip = "";
                // The content text of each non-music package is appended to tip in list order. At
                // the first play_music package, the game player receives the name and the tip
                // gathered so far, and processing stops. Example: text "A", text "B", then a
                // play_music package for "x" give tip "AB" for track x. With no music package, the
                // list is returned and tip is discarded.
                for(PackageContent pc : list){
                    Log.d("yue.gan", "" + pc);
                    try{
                        if(pc.get("msg_type").equals("play_music")){
                            String msgContent = pc.get("msg_content");
                            JSONObject jsonObject = new JSONObject(msgContent);
                            String name = jsonObject.getString("name");
                            mInstance.playMusic(name);
                            // Marks the talker stopped before the game player takes over, so later
                            // engine callbacks are ignored.
                            isStoped = true;
                            GamePlayer.getInstance().playMusic(name, tip);
                            return null;
                        }else{
                            String msgContent = pc.get("msg_content");
                            JSONObject jsonObject = new JSONObject(msgContent);
                            String content = jsonObject.getString("content");
                            tip += content;
                        }
                    }catch (Exception e){
                        // A package whose content is not JSON or lacks the expected key is
                        // skipped, and the loop goes on.
                        e.printStackTrace();
                    }
                }
                return list;
            }else{
                return list;
            }
        }

        @Override
        public void onError(int errorCode, String errorDes) {
            LogUtils.writeToLogFile("ClientListener onError i:" + errorCode + " s:" + errorDes);
            LogUtils.d("yue.gan", "s : " + errorDes);
            if(isStoped){
                return;
            }
        }
    };

    private AsrListenCallBack asrListenCallBack = new AsrListenCallBack() {
        @Override
        public void actListen() {
            LogUtils.writeToLogFile("AsrListenCallBack actListen ");
            if(isStoped){
                return;
            }
            // Clears the engine status before starting recognition. Recognition still needs the
            // record-audio permission to begin.
            EngineManager.getInstance().clearStatus();
            startRecognize();
        }
    };

    private ImageViewCallBack imageViewCallBack = new ImageViewCallBack() {
        @Override
        public void showImage(final String imgPath) {
            LogUtils.writeToLogFile("ImageViewCallBack showImg " + imgPath);
            if(isStoped){
                return;
            }
            // The image is shown in the Android view on the calling thread, and its path also goes
            // to the native scene on the GL thread.
            if(AppActivity.getContext() != null){
                ((AppActivity) AppActivity.getContext()).showImage(imgPath);
                ((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        mInstance.showImg(imgPath);
                    }
                });
            }
        }

        @Override
        public void clearImage() {
            LogUtils.writeToLogFile("ImageViewCallBack clearImage ");
            if(isStoped){
                return;
            }
            // Mirrors showImage: the Android view is hidden directly and the native copy on the GL
            // thread.
            if(AppActivity.getContext() != null){
                ((AppActivity) AppActivity.getContext()).hideImage();
                ((AppActivity) AppActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        mInstance.hideImg();
                    }
                });

            }
        }
    };

    /**
     * Dispatches on msgType, and unknown types are ignored. Volume and brightness actions speak a
     * tip and then call startDialog, whether the tip finished or failed, so the dialog goes on.
     * Sleep, music and idle actions set isStoped and hand control to the native scene or the game
     * player.
     */
    private ActionPlayCallBack actionPlayCallBack = new ActionPlayCallBack() {
        @Override
        public void doAction(final String msgType, String msgContent) {
            LogUtils.writeToLogFile("ActionPlayCallBack doAction s:" + msgType + " s1:" + msgContent);
            if(isStoped){
                return;
            }
            try{
                if(msgType.equals("adjust_volume")){
                    JSONObject jsonObject = new JSONObject(msgContent);
                    String tip = "我的声音变大了";
                    // Any type value containing "up" raises the level, and every other value
                    // lowers it. A missing "type" key throws a JSONException, which is caught
                    // below before any change is made.
                    if(jsonObject.getString("type").contains("up")){
                        mInstance.voiceUp();
                        AppActivity.adjustVolume(true);
                    }else{
                        tip = "我的声音变小了";
                        mInstance.voiceDown();
                        AppActivity.adjustVolume(false);
                    }
                    talk(tip, new TTSListener() {
                        @Override
                        public void onSpeechStart() {
                            mInstance.onSpeechStart("");
                        }

                        @Override
                        public void onSpeechFinish() {
                            mInstance.onSpeechFinish();
                            startDialog();
                        }

                        @Override
                        public void onSpeechError(int errorCode, String errorDes) {
                            mInstance.onSpeechError(errorCode, errorDes);
                            startDialog();
                        }
                    });
                }else if(msgType.equals("adjust_brightness")){
                    JSONObject jsonObject = new JSONObject(msgContent);
                    String tip = "屏幕变亮了";
                    // Same rule as volume: "up" anywhere in type brightens, and anything else
                    // dims.
                    if(jsonObject.getString("type").contains("up")){
                        mInstance.lightUp();
                        AppActivity.adjustBrightness(true);
                    }else{
                        tip = "屏幕变暗了";
                        mInstance.lightDown();
                        AppActivity.adjustBrightness(false);
                    }

                    talk(tip, new TTSListener() {
                        @Override
                        public void onSpeechStart() {
                            mInstance.onSpeechStart("");
                        }

                        @Override
                        public void onSpeechFinish() {
                            mInstance.onSpeechFinish();
                            startDialog();
                        }

                        @Override
                        public void onSpeechError(int errorCode, String errorDes) {
                            mInstance.onSpeechError(errorCode, errorDes);
                            startDialog();
                        }
                    });
                }else if(msgType.equals("sleep_sleep")){
                    // Set before notifying the native side, so callbacks after sleep are ignored
                    // until a new dialog or talk.
                    isStoped = true;
                    mInstance.sleep();
                }else if(msgType.equals("play_music")){
                    // Set before parsing, so when the content is not valid JSON the talker stays
                    // stopped and no music starts.
                    isStoped = true;
                    JSONObject jsonObject = new JSONObject(msgContent);
                    String name = jsonObject.getString("name");
                    mInstance.playMusic(name);
                    GamePlayer.getInstance().playMusic(name);
                }else if(msgType.equals("go_idle")){
                    isStoped = true;
                    mInstance.playSelf();
                }
            }catch (JSONException e){
                // Only JSONException is caught here. Other runtime exceptions leave this method
                // and reach the engine.
                e.printStackTrace();
            }
        }
    };
}
