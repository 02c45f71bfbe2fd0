/*
 * Routes navigation. Each start method either builds an Intent or calls a screen's startSelf.
 * startRecActivity parses a recommendation link with RecUrl and switches on its recType. Album and
 * track links first fetch data over the network and navigate only in the success callback, so the
 * screen opens later or not at all, and failures are ignored. The track and live paths first hand
 * a track list to the shared audio player from BTApplication, then open the player, whose content
 * flag depends on whether that list is empty.
 */
package com.belnomex.bevatingting.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.beans.live.Program;
import com.belnomex.bevatingting.beans.media.Track;
import com.belnomex.bevatingting.beans.media.Tracks;
import com.belnomex.bevatingting.beans.recommend.RecUrl;
import com.belnomex.bevatingting.beans.recommend.SubRecommend;
import com.belnomex.bevatingting.function.AlbumInfoController;
import com.belnomex.bevatingting.game.bela.AppActivity;
import com.belnomex.bevatingting.http.TtDataUtils;
import com.belnomex.bevatingting.httpsdk.HttpRequestCallbackListener;
import com.belnomex.bevatingting.media.Album;
import com.gy.utils.http.OnRequestListener;
import com.gy.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the app's screens; a recommendation opens what its link (RecUrl) names.
 */
public class ActivityStarter {

    /**
     * The welcome screen receives extra under the key "extra"; what it does with it is up to
     * WelcomeActivity.
     */
    public static void startSplashActivity(Context context, String extra) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    /**
     * With nothing to play the player shows its empty page.
     */
    public static void startPlayerActivity(Context context) {
        // The flag passed is whether the player list holds any track, so callers must fill the
        // player first, as the track and live paths do.
        PlayingActivity.startSelf(context, !BTApplication.getAudioPlayer().getPlayerList().isEmpty());
    }

    public static void startChatActivity(Context context) {
        context.startActivity(new Intent(context, ChatActivity.class));
    }

    public static void startDownloadActivity(Context context) {
        context.startActivity(new Intent(context, MyDownloadActivity.class));
    }

    public static void startGameActivity(Context context) {
        AppActivity.startSelf(context);
    }

    /**
     * A tag item opens the tag's albums; any other item opens its link.
     */
    public static void startRecActivity(Context context, SubRecommend subRecommend) {
        // Only a numeric tagId reaches parseInt; a tag item without one falls through to the link
        // path below.
        if (RecUrl.RecType.Tag.equals(subRecommend.type) && StringUtils.isNumeric(subRecommend.tagId)) {
            Intent intent = new Intent(context, QuickSearchResultActivity.class);
            intent.putExtra("title", subRecommend.name);
            intent.putExtra("tagId", Integer.parseInt(subRecommend.tagId));
            context.startActivity(intent);
        } else {
            // On the link path the item's name becomes the page title and its picUrl the picture.
            startRecActivity(context, subRecommend.name, subRecommend.url, subRecommend.picUrl);
        }
    }

    /**
     * bevatt://album?id=, bevatt://anchor?id=, bevatt://song?id= (plays it), bevatt://page?name=
     * (game, download, chat, player) and http(s) pages; other links open nothing.
     */
    public static void startRecActivity(final Context context, String title, String url, String picUrl) {
        // An empty or null url returns before any RecUrl parsing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RecUrl recUrl = new RecUrl(url);
        // id is null when the link has no query params, and each case below checks it before use.
        String id = recUrl.params == null ? null : recUrl.params.get("id");
        switch (recUrl.recType) {
            case RecUrl.RecType.Web:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("isBevaShop", false);
                context.startActivity(intent);
                break;
            case RecUrl.RecType.Album:
                // The album id must be numeric for parseInt. The callback's object is cast to
                // Album, and only onSuccessObject navigates, using the fetched album's id,
                // description, picture and name rather than the link's title.
                if (StringUtils.isNumeric(id)) {
                    new AlbumInfoController().getAlbumInfo(Integer.parseInt(id), new HttpRequestCallbackListener() {
                        @Override
                        public void onSuccessStr(String result) {
                        }

                        @Override
                        public void onSuccessObject(Object obj) {
                            Album album = (Album) obj;
                            AlbumDetailActivity.startSelf(context, album.getId(), album.getDescription(), album.getPicUrl(), album.getName());
                        }

                        @Override
                        public void onFail(String msg) {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
                break;
            case RecUrl.RecType.Anchor:
                // An anchor id is passed on as a string, together with the link's picUrl and
                // title.
                if (!TextUtils.isEmpty(id)) {
                    StarringAlbumDetailActivity.startSelf(context, id, picUrl, title);
                }
                break;
            case RecUrl.RecType.Track:
                if (!TextUtils.isEmpty(id)) {
                    // The single id is fetched as a track list and responseData is cast to Tracks.
                    // Playback starts at index 0 and the player opens only when the list is
                    // non-empty.
                    TtDataUtils.tracksByIds(Collections.singletonList(id), new OnRequestListener() {
                        @Override
                        public void onResponse(String url, Object responseData) {
                            List<Track> tracks = ((Tracks) responseData).tracks;
                            if (tracks != null && !tracks.isEmpty()) {
                                BTApplication.getAudioPlayer().play(tracks, 0);
                                startPlayerActivity(context);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    });
                }
                break;
            case RecUrl.RecType.Page:
                // With no params the name is "", which matches no page, so nothing opens; an
                // unknown name likewise opens nothing.
                String name = recUrl.params == null ? "" : recUrl.params.get("name");
                if ("game".equals(name)) {
                    startGameActivity(context);
                } else if ("download".equals(name)) {
                    startDownloadActivity(context);
                } else if ("chat".equals(name)) {
                    startChatActivity(context);
                } else if ("player".equals(name)) {
                    startPlayerActivity(context);
                }
                break;
            // Any other recType opens nothing.
            default:
                break;
        }
    }

    /**
     * Plays the live programs' streams from the first one and opens the player.
     */
    public static void startLivePlayerActivity(Context context, boolean join, List<Program> programs) {
        // Each program becomes a Track whose id and mp3Url are both the stream url, so the player
        // addresses live programs by that url.
        List<Track> tracks = new ArrayList<>();
        for (Program program : programs) {
            Track track = new Track();
            track.id = program.url;
            track.name = program.name;
            track.picUrl = program.picUrl;
            track.mp3Url = program.url;
            tracks.add(track);
        }
        // Playback starts at the first program. An empty programs list hands the player an empty
        // list, and startPlayerActivity then shows the empty page.
        BTApplication.getAudioPlayer().play(tracks, 0);
        startPlayerActivity(context);
    }
}
