/*
 * Connects the XL SDK's results to playback on the device. initSDK registers clientListener, whose
 * clientProcess passes each incoming batch through the app's ClientListener and queues the
 * returned items in msgQueue. A handler then runs the items one at a time as a chain of 201 steps,
 * dispatching on msg_type to TTS, MusicPlayer, image, action and voice-change callbacks. Steps
 * that finish at once post the next 201 step. Steps that start speech or audio wait until the TTS
 * listener or a 203 message calls listenOrNot, which either continues the chain or hands off to
 * listening.
 */
package com.lorvato.xlengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvato.ds.PackageContent;
import com.lorvato.xlengine.Entity.MessageWhat;
import com.lorvato.xlengine.Entity.ResourceComplete;
import com.lorvato.xlengine.until.MusicPlayer;
import com.lorvato.xlsdk.Entity.Config;
import com.lorvato.xlsdk.Entity.UserParams;
import com.lorvato.xlsdk.client.ClientListener;
import com.lorvato.xlsdk.client.InitListener;
import com.lorvato.xlsdk.client.RequestCallBack;
import com.lorvato.xlsdk.client.XLManager;
import com.lorvato.xlsdk.log.LogWorker;
import com.lorvato.xlsdk.log.MessageQueue;
import com.lorvato.xlsdk.logHtml.LogHtml;
import com.lorvato.xlsdk.tts.TTSListener;
import com.lorvato.xlsdk.util.InfoUtil;
import com.lorvato.xlsdk.util.SpeechManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tecunhuman.AndroidJNI;

/**
 * 通过requestCallBack callback 的解析结果给到第三方，让第三方进行决策
 */
public class EngineManager {
    private static final String TAG = "EngineManager----";
    private static EngineManager instance;
    private ImageViewCallBack ivCallBack;//展示图片的callback
    private AsrListenCallBack asrListenCallBack;//听写的callback
    private ClientListener thirdListener;
    private ActionPlayCallBack actionPlayCallBack;//action play 的stop callback
    private TtsEffectCallBack ttsEffectCallBack;//语音合成的过度状态的callback
    private UnKnownMessageCallBack unKnownCallBack;//未知的msgtype  callback
    private static List<PackageContent> resultList = new ArrayList<>();
    /**
     * Set when the audio now playing is voice-changed output, so that message 203 sends
     * vchanger__voice_end instead of calling listenOrNot. play_tts with audio_url and play_audio
     * clear it.
     */
    private boolean isVoiceChange = false;
    /**
     * True while a 201 chain is running or waiting on playback. clientProcess posts a fresh 201
     * only when it is false, so new items join the running chain instead of starting a second one.
     */
    private boolean isProcessing = false;
    private MessageQueue msgQueue = new MessageQueue();//存储申请得到的结果
    /**
     * Status passed as a string to TtsEffectCallBack.onStart. Every step overwrites face, but
     * msg_type is set only by play_tts and play_audio and otherwise keeps its earlier value.
     */
    private JSONObject jsonObject = new JSONObject();
    /**
     * The most recent play_tts item, replayed by repeat_last.
     */
    private PackageContent lastContent;
    /**
     * Decides what happens when the chain empties or playback ends: true hands off to
     * AsrListenCallBack, false continues the chain. It is updated from each item's
     * action_after_execution.
     */
    private boolean needListen = false;
    /**
     * Set by sleep_sleep or go_idle. While it is true, clientProcess drops incoming batches, and
     * only startDialog and startMusicDialog clear it.
     */
    private boolean isSleeping = false;

    /**
     * Output paths of indexed voice-change files, collected between voice_change_start and
     * voice_change_series.
     */
    private List<String> voiceList = new ArrayList<>();

    private EngineManager() {
    }

    /**
     * Creates the single instance lazily. The handler field uses Handler's no-argument
     * constructor, which binds to the calling thread's Looper, so the first call must come from a
     * thread that has one.
     */
    public static EngineManager getInstance() {
        if (instance == null) {
            instance = new EngineManager();
        }
        return instance;
    }

    /**
     * All four overloads follow the same order: set the engine version, initialise XLManager,
     * register clientListener so results reach the queue, and give MusicPlayer this class's
     * handler so its messages run on the same thread as the chain.
     */
    public void initSDK(Context context, String appCode) {
        Config.setEngineVersion(MessageWhat.VERSION_NAME);
        XLManager.initSDK(context, appCode);
        XLManager.setClientListener(clientListener);
        MusicPlayer.getInstance().setCallback(handler);
    }

    public void initSDK(Context context, String appCode, InitListener initListener) {
        Config.setEngineVersion(MessageWhat.VERSION_NAME);
        XLManager.initSDK(context, appCode, initListener);
        XLManager.setClientListener(clientListener);
        MusicPlayer.getInstance().setCallback(handler);
    }

    public void initSDK(Context context, String appCode, UserParams userParams) {
        Config.setEngineVersion(MessageWhat.VERSION_NAME);
        XLManager.initSDK(context, appCode, userParams);
        XLManager.setClientListener(clientListener);
        MusicPlayer.getInstance().setCallback(handler);
    }

    public void initSDK(Context context, String appCode, UserParams userParams, InitListener initListener) {
        Config.setEngineVersion(MessageWhat.VERSION_NAME);
        XLManager.initSDK(context, appCode, userParams, initListener);
        XLManager.setClientListener(clientListener);
        MusicPlayer.getInstance().setCallback(handler);
    }
    public void setImageViewCallBack(ImageViewCallBack callBack) {
        ivCallBack = callBack;
    }

    public void setAsrListenCallBack(AsrListenCallBack callBack) {
        asrListenCallBack = callBack;
    }

    public void setTtsEffectCallBack(TtsEffectCallBack callBack) {
        ttsEffectCallBack = callBack;
    }

    public void setClientListener(ClientListener callBack) {
        thirdListener = callBack;
    }

    public void setActionPlayCallBack(ActionPlayCallBack callBack) {
        actionPlayCallBack = callBack;
    }

    public void setUnKnownCallBack(UnKnownMessageCallBack callBack) {
        unKnownCallBack = callBack;
    }

    /**
     * Resets every flag, including isSleeping and needListen, empties the queue, and stops TTS,
     * recognition and music before requesting restart_with_greeting, so nothing from an earlier
     * dialog plays over the new one.
     */
    public void startDialog(RequestCallBack callBack) {
        msgQueue.clear();
        isProcessing = false;
        isSleeping = false;
        needListen = false;
        SpeechManager.getTTSManager().stopTTS();
        SpeechManager.getRecognizerManager().stopRecognize();
        MusicPlayer.getInstance().pause();
        MusicPlayer.getInstance().stop();
        PackageContent pc = new PackageContent();
        pc.put("msg_type", "restart_with_greeting");
        XLManager.sendRequest(pc, callBack);
    }

    public void startMusicDialog(List<ResourceComplete> resourceCompleteList, RequestCallBack callBack) {
        //清空所有
        clearStatus();
        // clearStatus leaves isSleeping as it was, and clientProcess would drop the reply while it
        // is set. needListen is not reset here, so it keeps whatever the last item set.
        isSleeping = false;
        PackageContent pc = new PackageContent();
        pc.put("msg_type", "start_music_dialog");
        pc.put("msg_content", buildResourceUsage(resourceCompleteList));
        sendRequest(pc, callBack);
    }

    /**
     * Builds one name/complete_rate object per resource inside a resource_usage array; an empty
     * list gives {"resource_usage":[]}. If a put inside the loop fails, the array is never
     * attached and "{}" is returned. A null list throws NullPointerException to the caller.
     */
    private String buildResourceUsage(List<ResourceComplete> list) {
        JSONObject object = new JSONObject();
        JSONArray contentList = new JSONArray();
        try {
            for (ResourceComplete resourceComplete : list) {
                JSONObject resourceJsonObject = new JSONObject();
                resourceJsonObject.put("name", resourceComplete.getName());
                resourceJsonObject.put("complete_rate", resourceComplete.getCompleteRate());
                contentList.put(resourceJsonObject);
            }
            object.put("resource_usage", contentList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Same teardown as clearStatus, followed by a restart request with no callback. Unlike
     * startDialog, it leaves isSleeping and needListen unchanged.
     */
    public void reStart() {
        msgQueue.clear();
        isProcessing = false;
        SpeechManager.getTTSManager().stopTTS();
        SpeechManager.getRecognizerManager().stopRecognize();
        MusicPlayer.getInstance().pause();
        MusicPlayer.getInstance().stop();

        PackageContent pc = new PackageContent();
        pc.put("msg_type", "restart");
        XLManager.sendRequest(pc, null);
    }

    /**
     * Tears down like clearStatus, then sends end_service without a callback. isSleeping is left
     * as it is.
     */
    public void endDialog() {
        msgQueue.clear();
        isProcessing = false;
        SpeechManager.getTTSManager().stopTTS();
        SpeechManager.getRecognizerManager().stopRecognize();
        MusicPlayer.getInstance().pause();
        MusicPlayer.getInstance().stop();

        PackageContent pc = new PackageContent();
        pc.put("msg_type", "end_service");
        XLManager.sendRequest(pc, null);
    }
    /**
     * Stops the current chain. With the queue empty, a pending 201 step finds nothing, and
     * clearing isProcessing lets the next clientProcess batch start a new chain.
     */
    public void clearStatus() {
        msgQueue.clear();
        isProcessing = false;
        SpeechManager.getTTSManager().stopTTS();
        SpeechManager.getRecognizerManager().stopRecognize();
        MusicPlayer.getInstance().pause();
        MusicPlayer.getInstance().stop();
    }

    /**
     * Clears isProcessing before sending, so the items the reply delivers through clientProcess
     * post a fresh 201 and start their own chain.
     */
    public void sendRequest(PackageContent pc, RequestCallBack callBack) {
        isProcessing = false;
        XLManager.sendRequest(pc, callBack);
    }

    public void sendRequestByType(String type, RequestCallBack callBack) {
        PackageContent pc = new PackageContent();
        pc.put("msg_type", type);
        // The content is an empty JSON object, "{}".
        pc.put("msg_content", new JSONObject().toString());
        sendRequest(pc, callBack);
    }

    public void sendTextRequest(String inputStr, RequestCallBack callBack) {
        PackageContent pc = new PackageContent();
        pc.put("msg_type", "text");
        pc.put("msg_content", InfoUtil.StringToMessageContentString(inputStr));
        sendRequest(pc, callBack);
    }

    public void sendTextRequest(List<String> inputStr, RequestCallBack callBack) {
        PackageContent pc = new PackageContent();
        pc.put("msg_type", "text");
        // Copies the list into an array for InfoUtil; an empty list gives an empty array.
        String[] arrays = new String[inputStr.size()];
        for (int i = 0; i < inputStr.size(); i++) {
            arrays[i] = inputStr.get(i);
        }
        pc.put("msg_content", InfoUtil.StringToMessageContentString(arrays));
        sendRequest(pc, callBack);
    }

    public void changeVoice(String tempo, String pitch, String rate) {
        // The three strings are parsed as floats, so a non-numeric value throws
        // NumberFormatException before soundStretch runs. Input and output are the fixed Config
        // paths.
        AndroidJNI.soundStretch.process(Config.VOICE_SOURCE_PATH, Config.VOICE_CHANGE_PATH, Float.parseFloat(tempo), Float.parseFloat(pitch), Float.parseFloat(rate));
    }

    public void changeVoiceToPath(String tempo, String pitch, String rate, String path) {
        // The path is checked first, so a name that fails voiceChangeOutputPath throws
        // IllegalArgumentException and no file is processed.
        String outputPath = voiceChangeOutputPath(path);
        AndroidJNI.soundStretch.process(Config.VOICE_SOURCE_PATH, outputPath, Float.parseFloat(tempo), Float.parseFloat(pitch), Float.parseFloat(rate));
    }

    /**
     * Builds basePath + name + ".wav" and rejects any name whose canonical path falls outside the
     * base directory. With base "/data/vc/" and name "3" the result is "/data/vc/3.wav", which
     * passes. Name "../3" resolves to "/data/3.wav" and throws IllegalArgumentException.
     */
    private static String voiceChangeOutputPath(String name) {
        String basePath = Config.VOICE_CHANGE_BASE_PATH == null ? "" : Config.VOICE_CHANGE_BASE_PATH;
        String outputPath = basePath + name + ".wav";
        File baseDir = new File(basePath.isEmpty() ? "." : basePath).getAbsoluteFile();
        // A base without a trailing separator is a file-name prefix, not a directory. For base
        // "/data/vc_" the files are "/data/vc_3.wav", so the check uses its parent "/data".
        if (!basePath.isEmpty() && !basePath.endsWith("/") && !basePath.endsWith(File.separator)) {
            baseDir = baseDir.getParentFile();
        }
        try {
            // getParentFile can return null, in which case the current directory is the reference.
            String dir = baseDir == null ? new File(".").getCanonicalPath() : baseDir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/vc2" from matching the prefix
            // "/data/vc".
            String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
            if (!new File(outputPath).getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException("invalid voice change path: " + name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid voice change path: " + name, e);
        }
        return outputPath;
    }

    /**
     * Receives SDK results once initSDK has registered it, lets the app's listener choose the
     * items to play, and queues them. It returns null to the SDK on every path.
     */
    private ClientListener clientListener = new ClientListener() {
        @Override
        public List<PackageContent> clientProcess(List<PackageContent> packageContentList) {
            if (!isSleeping) {
                if (thirdListener != null)
                    resultList = thirdListener.clientProcess(packageContentList);
                Log.e(TAG + "msgQueue", "size = " + msgQueue.getMsgSize());
                // A null or empty result adds nothing and leaves any running chain alone.
                if (resultList != null && resultList.size() > 0) {
                    msgQueue.adds(resultList);
                    Log.e(TAG + "msgQueue", "size = " + msgQueue.getMsgSize() + ", isProcessing: " + isProcessing);
                    // Only a batch that arrives while idle starts the chain. Later batches are
                    // appended and picked up by the running chain's next 201 step.
                    if (!isProcessing) {
                        isProcessing = true;
                        handler.sendEmptyMessage(201);
                    }
                }
            } else {
                LogHtml.e("controller", "执行sleep_sleep后收到新指令");
                LogWorker.error("controller", "执行sleep_sleep后收到新指令");
            }
            return null;
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            // Errors are only forwarded; the queue and the flags are untouched.
            if (thirdListener != null)
                thirdListener.onError(errorCode, errorDescription);
        }
    };

    /**
     * Called when speech or audio ends. With needListen false it posts the next 201 step. With
     * needListen true it ends the chain and starts listening, and any items still queued wait in
     * msgQueue until a later batch restarts the chain.
     */
    private void listenOrNot(){
        if (!needListen) {
            handler.sendEmptyMessage(201);
        }else {
            isProcessing=false;
            if (asrListenCallBack != null) {
                asrListenCallBack.actListen();
            }
        }
    }
    /**
     * Installed on the TTS manager right before each startTTS. Finish and error both end in
     * listenOrNot, so a failed utterance still advances the chain or hands off to listening.
     */
    private TTSListener ttsListener = new TTSListener() {
        @Override
        public void onSpeechStart() {
            Log.e("ttsListener", "onStart");
            if (ttsEffectCallBack != null)
                ttsEffectCallBack.onStart(jsonObject.toString());
        }

        @Override
        public void onSpeechFinish() {
            Log.e("ttsListener", "onFinish");
            if (ttsEffectCallBack != null)
                ttsEffectCallBack.onFinish();
            listenOrNot();
        }

        @Override
        public void onSpeechError(int errorCode, String description) {
            Log.e("ttsListener", "onError");
            if (ttsEffectCallBack != null) {
                ttsEffectCallBack.onError(errorCode, description);
            }
            listenOrNot();
        }
    };

    /**
     * Messages run one at a time on the handler's Looper thread, so only one item is handled at a
     * time. Messages 202 and 203 are not posted anywhere in this class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each 201 step takes one item. A branch that completes at once posts the next 201
                // itself, while a branch that starts playback or hands control away posts nothing
                // and waits for a callback.
                case 201:
                    try {
                        PackageContent packageContent = msgQueue.takeNext();
                        Log.e(TAG + "msgQueue", "size = " + msgQueue.getMsgSize() + " \t" + packageContent);
                        // An empty queue ends the chain, and listening starts only if the last
                        // item asked for it.
                        if (packageContent == null) { //last one
                            isProcessing = false;
                            if (asrListenCallBack != null && needListen) {
                                asrListenCallBack.actListen();
                            }
                        } else {
                            isProcessing = true;
                            String afterExeAction = packageContent.get("action_after_execution");
                            // A missing or empty value, or continue_listen, turns listening on;
                            // no_listen turns it off. Any other value keeps the previous setting,
                            // so an item with "stay" after a no_listen item still does not listen.
                            if (afterExeAction == null || afterExeAction.equals("") || afterExeAction.equals("continue_listen")) {
                                needListen = true;
                            } else if (afterExeAction.equals("no_listen")) {
                                needListen = false;
                            }
                            // A missing msg_content or msg_type throws here and falls to the
                            // catch, which skips the item. For content {"content":"hi"}, face
                            // becomes "talk".
                            String msgContent = packageContent.get("msg_content").toString();
                            JSONObject msgObject = new JSONObject(msgContent);
                            if (msgObject.has("face")) {
                                jsonObject.put("face", msgObject.get("face").toString());
                            } else
                                jsonObject.put("face", "talk");
                            String msgType = packageContent.get("msg_type").toString();
                            // audio_url takes priority over content. Whichever one plays, the
                            // chain resumes from the TTS listener or from message 203.
                            if (msgType.equals("play_tts")) {
                                lastContent = packageContent;
                                jsonObject.put("msg_type", "play_tts");
                                String speakTxt;
                                if (msgObject.has("audio_url")) {
                                    // play audio from audio_url
                                    String url = msgObject.get("audio_url").toString();
                                    if (!url.equals("")) {
                                        isVoiceChange = false;
                                        MusicPlayer.getInstance().playUrl(url);
                                    } else {
                                        // Nothing plays, so no finish callback would come.
                                        handler.sendEmptyMessage(201);
                                    }
                                } else if (msgObject.has("content")) {
                                    // play tts

                                    speakTxt = msgObject.get("content").toString().trim();
                                    if (speakTxt != null && !speakTxt.equals("")) {
                                        Log.e(TAG + "msgQueue", " \t" + speakTxt);
                                        SpeechManager.getTTSManager().setTTSListener(ttsListener);
                                        SpeechManager.getTTSManager().startTTS(speakTxt);
                                    } else {
                                        handler.sendEmptyMessage(201);
                                    }
                                } else {
                                    handler.sendEmptyMessage(201);
                                }
                            } else if (msgType.equals("play_img")) {

                                // With a callback set, a missing type throws and the item is
                                // skipped. Any unrecognised type clears the image and is logged,
                                // and the chain continues whether or not a callback is set.
                                if (ivCallBack != null) {
                                    if (msgObject.get("type").equals("clear")) {
                                        ivCallBack.clearImage();
                                    } else if (msgObject.get("type").equals("replace")) {
                                        ivCallBack.showImage(msgObject.get("img_url").toString());

                                    } else {
                                        ivCallBack.clearImage();
                                        LogWorker.error("unknown type", "play_img:msg_type:type");
                                    }
                                }

                                handler.sendEmptyMessage(201);
                            } else if (msgType.equals("play_audio")) {
                                // Unlike play_tts, audio_url is required: a missing key throws and
                                // the item is skipped. An empty URL is passed on to MusicPlayer as
                                // it is, and the chain waits for message 203.
                                jsonObject.put("msg_type", "play_audio");
                                isVoiceChange = false;
                                String url = msgObject.get("audio_url").toString();
                                MusicPlayer.getInstance().playUrl(url);
                                LogHtml.i("XLManager", "play_audio");
                            } else if (msgType.equals("play_music")
                                    || msgType.equals("play_story") ||
                                    msgType.equals("adjust_volume") ||
                                    msgType.equals("adjust_brightness") ||
                                    msgType.equals("refuse_play") ||
                                    msgType.equals("wait_for_clap")) {
                                // These types hand control to the app. The rest of the queue is
                                // dropped and no next step is posted, so nothing more plays until
                                // new items arrive.
                                if (actionPlayCallBack != null) {
                                    actionPlayCallBack.doAction(msgType, msgObject.toString());
                                }
                                isProcessing = false;
                                msgQueue.clear();

                            } else if (msgType.equals("sleep_sleep") ||
                                    msgType.equals("go_idle")) {
                                // Behaves like the group above, but also makes clientProcess
                                // ignore new batches until startDialog or startMusicDialog runs.
                                isSleeping = true;
                                if (actionPlayCallBack != null) {
                                    actionPlayCallBack.doAction(msgType, msgObject.toString());
                                }
                                isProcessing = false;
                                msgQueue.clear();

                            } else if (msgType.equals("repeat_last")) {
                                if (lastContent != null) {
                                    // Blanking action_after_execution makes the replayed item turn
                                    // listening on. If no play_tts item has run yet, the step is
                                    // simply skipped.
                                    lastContent.put("action_after_execution", "");
                                    msgQueue.add(lastContent);
                                }
                                handler.sendEmptyMessage(201);
                            } else if (msgType.equals("correct_user_info")) {
                                // Has no local effect; the chain just moves on.
                                handler.sendEmptyMessage(201);
                            } else if (msgType.equals("restore")) {
                                // restore_list must be present, or the item is skipped through the
                                // catch. Only "img" has an effect, clearing the shown image; other
                                // entries are ignored.
                                JSONArray restoreList = msgObject.getJSONArray("restore_list");
                                for (int i = 0; i < restoreList.length(); i++) {
                                    String restoreItem = restoreList.get(i).toString();
                                    switch (restoreItem) {
                                        case "img":
                                            if (ivCallBack != null)
                                                ivCallBack.clearImage();
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                handler.sendEmptyMessage(201);

                            } else if (msgType.equals("continue_listen")) {
                                // Starts listening and posts no next step, so the chain stops
                                // here.
                                if (asrListenCallBack != null) {
                                    asrListenCallBack.actListen();
                                }
                            } else if (msgType.equals("no_listen")) {
                                handler.sendEmptyMessage(201);
                            } else if (msgType.equals("vchanger__voice_change")) {
                                // tempo, pitch and rate must all be present, or getString throws
                                // and the item is skipped. Empty strings fall back to the defaults
                                // below. Setting isVoiceChange makes message 203 send
                                // vchanger__voice_end instead of continuing the chain.
                                isVoiceChange = true;
                                String tempo;
                                String pitch;
                                String rate;
                                tempo = msgObject.getString("tempo");
                                if (tempo.isEmpty()) {
                                    tempo = "18";
                                }
                                pitch = msgObject.getString("pitch");
                                if (pitch.isEmpty()) {
                                    pitch = "8";
                                }
                                rate = msgObject.getString("rate");
                                if (rate.isEmpty()) {
                                    rate = "10";
                                }
                                // With voice_change_index, the output goes to its own file and the
                                // path is kept for voice_change_series. Without it, the one fixed
                                // file is overwritten each time. An index that fails the path
                                // check throws, and the item is skipped.
                                if (packageContent.containsKey("voice_change_index")) {
                                    String voiceChangeIndex = packageContent.get("voice_change_index");
                                    String outputPath = voiceChangeOutputPath(voiceChangeIndex);
                                    voiceList.add(outputPath);
                                    changeVoiceToPath(tempo, pitch, rate, voiceChangeIndex);
                                    MusicPlayer.getInstance().playUrl(outputPath);


                                } else {
                                    // changeVoice
                                    changeVoice(tempo, pitch, rate);
                                    MusicPlayer.getInstance().playUrl(Config.VOICE_CHANGE_PATH);


                                }

                            } else if ("voice_change_start".equals(msgType)) {
                                // Starts a new collection of voice-change files.
                                voiceList.clear();
                                handler.sendEmptyMessage(201);
                            } else if ("voice_change_series".equals(msgType)) {
                                isVoiceChange = true;
                                // Plays every file collected since voice_change_start. Its end
                                // also goes through the voice-change branch of message 203.
                                MusicPlayer.getInstance().playList(voiceList);
                            } else {
                                // The next step is posted before the app is notified. If the
                                // callback then throws, the catch finds that step pending and does
                                // not post a second one.
                                handler.sendEmptyMessage(201);
                                if (unKnownCallBack != null) {
                                    unKnownCallBack.MessageUnknow(packageContent);
                                }
                                Log.e("engineManager", "handleMessage :unKnownMessage");
                                LogWorker.error("error msg type", msgType);
                                LogHtml.e("error msg type", msgType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The bad item is dropped and the chain moves on to the next one,
                        // unless the item had already posted that step.
                        if (!handler.hasMessages(201)) {
                            handler.sendEmptyMessage(201);
                        }
                    }
                    break;

                case 202:
                    // Logged as onStart; it reports playback start with the same status string
                    // that TTS start sends.
                    LogHtml.i("XLManager play_audio", "onStart");
                    if (ttsEffectCallBack != null)
                        ttsEffectCallBack.onStart(jsonObject.toString());
                    break;

                case 203:
                    // Logged as onFinish for ordinary audio. Voice-change audio sends
                    // vchanger__voice_end and does not advance the chain here; other audio goes
                    // through listenOrNot like a finished utterance.
                    if (isVoiceChange) {
                        PackageContent pc=new PackageContent();
                        pc.put("msg_type","vchanger__voice_end");
                        sendRequest(pc, new RequestCallBack() {
                            @Override
                            public void CallBack(int code, String describe) {
                                // The result is only logged, with a positive code counted as
                                // success.
                                if(code>0)
                                    LogHtml.i("sendMessage","success");
                                else
                                    LogHtml.i("sendMessage","failed");
                            }
                        });

                    } else {
                        LogHtml.i("XLManager play_audio", "onFinish");
                        listenOrNot();
                    }
                    break;


            }
        }
    };
}
