/*
 * Groups string constants for analytics events by screen or feature. Each group has an EventId
 * class holding event identifiers, every one starting with "bb3_". Most groups also have a
 * PrefName class for property keys and a PrefValue class for property values. Every PrefName
 * extends BasePrefName, so the shared keys name, position and title can be reached through any
 * group's PrefName. Only constants are defined; nothing here records or sends events.
 */
package com.belnomex.bevatingting.constant;

/**
 * 统计相关字段
 *
 */
public class AnalyticConst {

    /**
     * Property keys shared by every group through inheritance, for example
     * HomeTab.PrefName.POSITION resolves to "position".
     */
    public static class BasePrefName {
        public static final String NAME = "name";
        public static final String POSITION = "position";
        public static final String TITLE = "title";
    }

    //首页底部tab键
    //bb3_home_bottom_bar
    public static class HomeTab {
        public static class EventId {//事件id
            public static final String BOTTOM_BAR = "bb3_home_bottom_bar";
        }

        /**
         * Declares no keys of its own; only the inherited name, position and title are available.
         */
        public static class PrefName extends BasePrefName {//事件属性名
        }

        /**
         * Values identifying which bottom tab was chosen.
         */
        public static class PrefValue {//事件属性值
            public static final String CONTENT_LIB = "contentLib";
            public static final String PLAYER = "player";
            public static final String MINE = "mine";
        }
    }


    //内容库
    //bb3_contentLib_xxx
    public static class ContentLib {
        /**
         * Content library events. The constant name and the reported string differ in spelling in
         * places, such as DESC-style abbreviations elsewhere; the string value is what gets
         * reported.
         */
        public static class EventId {
            public static final String SEARCH = "bb3_contentLib_search";
            public static final String SEARCH_KEYWORD = "bb3_contentLib_search_keyword";
            public static final String TEXT_NAV = "bb3_contentLib_textNav";
            public static final String SCENE = "bb3_contentLib_scene";
            public static final String ANCHOR = "bb3_contentLib_anchor";
            public static final String BANNER = "bb3_contentLib_banner";
            public static final String REC_PLIST_CLICK = "bb3_contentLib_recPlist";//推荐专辑点击
            public static final String REC_ADVERTISE_CLICK = "bb3_contentLib_recAdvertise";//推荐中广告点击
            public static final String SEARCH_NO_RESULT = "bb3_contentLib_searchNoResult";//搜索无结果页
            public static final String SEARCH_NO_RESULT_REC_CLICK = "bb3_contentLib_searchNoResult_RecClick";//搜索无结果页中的推荐点击
        }

        /**
         * Only the inherited keys are available.
         */
        public static class PrefName extends BasePrefName {
        }

        /**
         * Holds no constants.
         */
        public static class PrefValue {
        }
    }

    //首页弹窗广告
    //bb3_popup_advertise_xxx
    public static class HomePopupAdvertise {
        public static class EventId {
            public static final String ADVERTISE_SHOW = "bb3_popup_advertise_show";
            public static final String ADVERTISE_CLICK = "bb3_popup_advertise_click";
            public static final String ADVERTISE_CANCEL = "bb3_popup_advertise_cancel";
        }

        public static class PrefName extends BasePrefName {
            /**
             * Redeclares NAME with the same value as BasePrefName, hiding the inherited field.
             * Both references give the same key "name".
             */
            public static final String NAME = "name";
        }
    }


    //专辑详情页面
    //bb3_albumDetail_xxx
    public static class AlbumDetail {
        public static class EventId {
            public static final String DOWNLOAD = "bb3_albumDetail_download";
            public static final String FAVOR = "bb3_albumDetail_favor";
            public static final String SHARE = "bb3_albumDetail_share";
            public static final String TRACK_MORE = "bb3_albumDetail_trackMore";
            public static final String DESC = "bb3_albumDetail_description";
            public static final String PLAYALL = "bb3_albumDetail_playAll";
            public static final String BATCH = "bb3_albumDetail_batch";
        }

        public static class PrefName extends BasePrefName {
            /**
             * Extra key added on top of the inherited name, position and title.
             */
            public static final String RESULT = "result";
        }

        public static class PrefValue {
        }
    }


    //播放器页面
    //bb3_player_xxx
    public static class Player {
        /**
         * Player screen events. For example, CTRL_BTN is reported as "bb3_player_ctrlBtn".
         */
        public static class EventId {
            public static final String CTRL_BTN = "bb3_player_ctrlBtn";
            public static final String PLAY_MODE = "bb3_player_playMode";
            public static final String FLOAT_BTN = "bb3_player_floatBtn";
            public static final String VOLUME = "bb3_player_volume";
            public static final String FAVOR = "bb3_player_favor";
            public static final String DOWNLOAD = "bb3_player_download";
            public static final String SHARE = "bb3_player_share";
            public static final String TRACK_LIST = "bb3_player_trackList";
            public static final String EMPTY = "bb3_player_empty";
            public static final String BACK = "bb3_player_back";
        }

        public static class PrefName extends BasePrefName {
            public static final String RESULT = "result";
        }

        /**
         * Two sets of values, told apart by prefix: MODE_ for play modes and BTN_ for control
         * buttons.
         */
        public static class PrefValue {
            public static final String MODE_SINGLE = "single";
            public static final String MODE_RANDOM = "random";
            public static final String MODE_NORMAL = "normal";
            public static final String BTN_PLAY_PAUSE = "playOrPause";
            public static final String BTN_NEXT = "next";
            public static final String BTN_PREV = "prev";
        }
    }

    //我的页面
    //bb3_mine_xxx
    public static class Mine {
        /**
         * Events for the "mine" page and its settings.
         */
        public static class EventId {
            public static final String SETTING = "bb3_mine_settings";
            public static final String LOCAL_CLICK = "bb3_mine_localClick";
            /**
             * The constant is named for mobile data but reports "bb3_mine_use3G"; the string is
             * what analytics sees.
             */
            public static final String USE_MOBILE_NET = "bb3_mine_use3G";
            public static final String ENABLE_PUSH = "bb3_mine_enablePush";
            public static final String CLEAR_CACHE = "bb3_mine_clearCache";
            public static final String TIMER = "bb3_mine_timer";
            public static final String FEEDBACK = "bb3_mine_feedback";
            public static final String REC_APP_CLICK = "bb3_mine_recApp";
            public static final String MARKET_SHARE = "bb3_mine_marketShare";
            public static final String MARKET = "bb3_mine_market";
            public static final String ABOUT = "bb3_mine_about";
            public static final String BEVABB = "bb3_mine_bevaBB";
            public static final String BEVABB_CONNECTED = "bb3_mine_bevaBBConnected";

        }

        public static class PrefName extends BasePrefName {
            public static final String RESULT = "result";
            /**
             * TIME sits next to the inherited keys for events that carry a time property.
             */
            public static final String TIME = "time";
        }

        public static class PrefValue {
        }
    }


    //提示窗/引导页/开屏页/其他
    //bb3_xxx
    public static class Other {
        /**
         * Events for prompts, guide pages, the splash screen and other places that belong to no
         * single screen.
         */
        public static class EventId {
            public static final String DOWNLOAD_ERROR = "bb3_download_error";
            public static final String NO_NET = "bb3_net_unavailable";
            public static final String PLAY_ERROR = "bb3_play_error";
            public static final String GUIDE_CLICK = "bb3_guide_click";//引导页点击
            public static final String SPLASH_BTNS = "bb3_splash_btns";//开屏页按钮点击
            /**
             * Despite the constant name, the reported id is "bb3_app_enter_background", as the
             * trailing note says.
             */
            public static final String HOME_CLICKED = "bb3_app_enter_background";//APP退到后台
            public static final String WEB_BTNS = "bb3_web_btns";//webview按钮点击
            /**
             * These three ids count track plays, album plays and album displays.
             */
            public static final String TRACK_PLAY = "bb3_track_playCount";//音频播放次数
            public static final String PLAYLIST_PLAY = "bb3_plist_playCount";//专辑播放次数
            public static final String PLAYLIST_SHOW = "bb3_plist_openCount";//专辑被展示次数
        }

        public static class PrefName extends BasePrefName {
        }

        public static class PrefValue {
        }
    }


    /**
     * 倍亮宝贝相关事件
     */
    public static class CallBelaGame {
        /**
         * Events for the Bela game.
         */
        public static class EventId {
            public static final String GAME_SHOW = "bb3_bela_game_show";
            public static final String CALLBELA = "bb3_bela_game_call_bela_click";
            public static final String BELA_ANIM = "bb3_bela_game_bela_anim";
            public static final String TOY_CLICK = "bb3_bela_game_toy_click";
            /**
             * This value lacks the "bela_" part its siblings share. A filter on the prefix
             * "bb3_bela_game_" would therefore miss "bb3_game_back_click".
             */
            public static final String CALLBELA_BACK = "bb3_game_back_click";

            public static final String PLAY_MUSIC = "bb3_bela_game_play_music";//点击场景音乐 播放音乐
            public static final String CALLBELA_SCENE = "bb3_bela_game_scene_click";//点击切换场景 切换场景
            public static final String USER_TALK = "bb3_bela_game_user_talk";//点击用户对话
            public static final String MUSIC_PLAYER = "bb3_bela_game_music_player";//点击音乐播放/暂停
            public static final String NET_ERROR = "bb3_bela_game_net_error";
            public static final String INIT_FAIL = "bb3_bela_game_init_error";

        }

        /**
         * NAME repeats the inherited value "name". CONTENT and TYPE are the extra keys for this
         * group.
         */
        public static class PrefName extends BasePrefName {
            public static final String CONTENT = "content";
            public static final String NAME = "name";
            public static final String TYPE = "type";
        }

        /**
         * Play and pause values for the music control events.
         */
        public static class PrefValue {
            public static final String PLAY = "play";
            public static final String PAUSE = "pause";
        }

    }

    /**
     * 应用终端更新弹窗
     */
    public static class UpdateWindow {
        /**
         * Update dialog events. UPDATE_NOTICE_WINDOW is for the optional update prompt, and
         * FORCE_UPDATE_CONFIRM is for the forced path.
         */
        public static class EventId {
            public static final String UPDATE_WINDOW = "bb3_update_window";
            public static final String FORCE_UPDATE_CONFIRM = "bb3_update_force_confirm";
            public static final String UPDATE_NOTICE_WINDOW = "bb3_update_notice_window"; //弹出通知新版本更新窗口,非强制更新
        }
        
        /**
         * Redeclares NAME with the same value "name", hiding the inherited field without changing
         * the key.
         */
        public static class PrefName extends BasePrefName{
            public static final String NAME = "name";
        }

        /**
         * Values describing the user's choice or the kind of update window shown.
         */
        public static class PrefValue{
            public static final String CANCEL = "cancel";
            public static final String CONFIRM = "confirm";
            public static final String NOTICE = "notice";
            public static final String FORCE = "force";
        }

    }
}
