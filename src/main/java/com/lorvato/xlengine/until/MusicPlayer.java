/*
 * Plays audio through a single shared Android MediaPlayer, either one URL or a list of URLs in
 * order, and reports progress to an optional Handler. playUrl and playList reset the player, set
 * the source and prepare it asynchronously. onPrepared then sets the volume and starts playback
 * unless a pause came first. onCompletion either moves to the next list entry by calling playList
 * again or signals the end. The mode flags, the list, its index and the pause flag are fields
 * shared by all these calls, so setCallback should be called before playback for any message to
 * arrive.
 */
package com.lorvato.xlengine.until;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.lorvato.xlsdk.log.LogWorker;
import com.lorvato.xlsdk.logHtml.LogHtml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener {

    /**
     * Created once in the constructor; if creation throws, the exception is only logged and this
     * can stay null, which pause, resume and stop check for.
     */
    public MediaPlayer mediaPlayer;
    public String TAG = this.getClass().getCanonicalName();
    private int prePosition = 0;
    /**
     * Set by pause even while a prepare is still pending, so onPrepared skips start and the new
     * source stays silent until resume.
     */
    private boolean isPausing = false;
    /**
     * Selects the list branch in onCompletion, and being false makes the next playList start from
     * index 0.
     */
    private boolean isList = false;
    private List<String> urls = new ArrayList<>();

    /**
     * Index into urls of the entry now loaded; onCompletion advances it and playList reads it.
     */
    private int currentPosition = 0;
    private boolean isVoiceChange = false;

    private static MusicPlayer instance;

    private MusicPlayer(){
        try{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }catch (Exception e){
            LogHtml.e("mediaPlayer","error:"+e.toString());
            Log.e("mediaPlayer","error",e);
        }
    }


    /**
     * Synchronized so two threads calling first at once cannot each build a separate player.
     */
    public static synchronized MusicPlayer getInstance(){
        if (instance == null){
            instance = new MusicPlayer();
        }
        return instance;
    }

    public Handler handler;
    /**
     * The handler gets 202 when playback starts, and 203 when a single URL ends, a list finishes,
     * a source fails or an error is reported; null means no messages are sent.
     */
    public void setCallback(Handler handler){
        this.handler = handler;
    }
    public void playUrl(String url) {
        try {
            isPausing = false;
            isList = false;
            // Returns the player to its idle state, which setDataSource needs whatever state the
            // previous track left it in.
            mediaPlayer.reset();
            // Voice-changed audio is played louder
            if(url.contains("examplecorp")){
                isVoiceChange = true;
            }else{
                isVoiceChange = false;
            }
            mediaPlayer.setDataSource(url);
            // Returns at once; playback begins in onPrepared once the source is ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogHtml.e(TAG,"error: "+e.getMessage());
            if(handler != null){
                handler.sendEmptyMessage(203);
            }
            e.printStackTrace();
        }
    }

    /**
     * A new list, or any list after playUrl, starts at 0. onCompletion calls this again with the
     * same list to go on at currentPosition. isVoiceChange keeps whatever the last playUrl set.
     */
    public void playList(List<String> urls){
        // Compares by reference, so an equal list passed as a new object restarts at 0, while
        // onCompletion passes this.urls itself and keeps the position.
        if (!isList || urls != this.urls) {
            currentPosition = 0;
        }
        this.urls = urls;
        isPausing = false;
        isList = true;
        mediaPlayer.reset();
        try {
            // An empty list throws IndexOutOfBoundsException, which ends the list like a failed
            // source.
            mediaPlayer.setDataSource(urls.get(currentPosition));
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogHtml.e(TAG,"error: "+e.getMessage());
            if(handler != null){
                handler.sendEmptyMessage(203);
            }
            e.printStackTrace();
        }
    }

    public void pause(){
        isPausing = true;
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            prePosition = mediaPlayer.getCurrentPosition();
        }
    }
    /**
     * Calls start whatever the current state, and clears the pause flag so later prepares start on
     * their own.
     */
    public void resume(){
        if(mediaPlayer!=null) {
            mediaPlayer.start();
            isPausing = false;
        }
    }

    /**
     * Acts only while playing; a stopped player is brought back into use by the reset in playUrl
     * or playList.
     */
    public void stop(){
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            isPausing = false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // When paused, the source stays prepared without starting and no 202 is sent.
        if(!isPausing){
            if (isVoiceChange){
                mediaPlayer.setVolume(5,5);
            }else{
                mediaPlayer.setVolume(0.5f,0.5f);
            }
            mediaPlayer.start();
            if(handler!=null){
                handler.sendEmptyMessage(202);
            }
        }
        LogHtml.i("mediaPlayer","onPrepared");
        Log.e("mediaPlayer","onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if(isList){
            Log.e("mediaPlayer","onCompletion currentPosition:"+currentPosition+"total:"+urls.size());
            LogHtml.i("mediaPlayer","onCompletion currentPosition:"+currentPosition+"total:"+urls.size());
            currentPosition ++;
            if(currentPosition<urls.size()){
                playList(urls);
            }else{
                Log.e("mediaPlayer","onCompletion list complete");
                LogHtml.i("mediaPlayer","onCompletion list complete");
                currentPosition = 0;
                if(handler!=null){
                    handler.sendEmptyMessage(203);
                }

            }
        }else{
            Log.e("mediaPlayer","onCompletion");
            LogHtml.i("mediaPlayer","onCompletion");
            if(handler!=null) {
                handler.sendEmptyMessage(203);
            }
        }

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("mediaPlayer","onError--------------------------, i:" + what + ", i1: " + extra);
        LogHtml.e(TAG,"MusicPlayer.onError(), i:" + what + ", i1: " + extra);
        LogWorker.error(TAG,"MusicMediaPlayer", "", "", "errorCode: " + what + ", extra: " + extra);
        if(handler!=null) {
            handler.sendEmptyMessage(203);
        }
        return false;
    }
}
