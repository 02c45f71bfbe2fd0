/*
 * Holds only string constants, grouped into nested static classes by screen or feature, that name
 * statistics events and their parameters. In most groups the K_BEVA2_ field is the event
 * identifier, other K_ fields are ASCII parameter keys, and V_ fields are Chinese label values.
 * HomeBtnEvent and AlbumPlaySumUp instead split the identifier into an EventId class and the keys
 * and values into a KeyValue class. There are no methods or state, so there is no call order; a
 * caller pairs a key constant with a value constant. Because each field is a static final String
 * literal, the compiler copies it into referencing classes, so edits need those classes
 * recompiled.
 */
package com.belnomex.bevatingting.constants;

public class StatisticsInfo {
    
    
    //tab导航栏
    public static class HomeBtnEvent{
        
        /**
         * Keeping the identifier in its own class lets the name ID_HomeBtnEvent stand apart from
         * the parameter constants in KeyValue.
         */
        public static class EventId{
            public static final String ID_HomeBtnEvent="beva2_home_btn_event";
        }
        public static class KeyValue{
            /**
             * Same literal as SideGuide.K_PERFORMENCE; they are separate fields, so changing one
             * leaves the other as it is.
             */
            public static final String K_Performence="performence";
            /**
             * Each V_Btn_ value joins a location prefix (bottom navigation, or title bar for
             * search and side guide) with the button label, so one key can tell apart buttons in
             * different bars.
             */
            public static final String V_Btn_Recommend="底部导航_推荐";
            public static final String V_Btn_Search="标题栏_搜索";
            public static final String V_Btn_SideGuide="标题栏_测导航";
            public static final String V_Btn_EarlyEdu="底部导航_早教";
            public static final String V_Btn_MyAlbum="底部导航_我的歌单";
            public static final String V_Btn_BevaPlayer="底部导航_播放器";
            public static final String V_Btn_Chat="底部导航_聊天";
        }
        
    }
    
    //首页
    public static class HomePage{
        /**
         * These three identifiers share the beva2_ prefix that every event identifier in this
         * class uses, while the shorter K_ strings below are parameter names.
         */
        public static final String K_BEVA2_HOMEPAGE_BANNER="beva2_homepage_banner";
        public static final String K_BEVA2_HOMEPAGE_RECOMM="beva2_homepage_recomm";
        public static final String K_BEVA2_HOMEPAGE_ANCHOR="beva2_homepage_anchor";
        public static final String K_TITLE="title";
        /**
         * Holds the same "position" literal as Search.K_POSITION.
         */
        public static final String K_POSITION="position";
        public static final String K_MORE_ANCHOR="more_anchor";
        /**
         * The only V_ value in this group, paired with K_MORE_ANCHOR; the other keys here have no
         * fixed value constant.
         */
        public static final String V_MORE_ANCHOR="更多主播";
        public static final String K_GROUP_TITLE="group_title";
        public static final String K_GROUP_POSITION="group_position";
        /**
         * Same literal as AnchorInfo.K_ANCHOR_INFO_NAME, so the home page and the anchor page both
         * carry an anchor name under one parameter string.
         */
        public static final String K_HOMEPAGE_ANCHOR_INFO_NAME="anchor_info_name";
    }
    
    //侧导航
    public static class SideGuide{
        /**
         * Identifier for side-navigation events; each K_ key below has a V_ label further down.
         */
        public static final String K_BEVA2_SIDE_GUIDE="beva2_side_guide";
        public static final String K_LOGIN="login ";
        public static final String K_REGISTER="register";
        public static final String K_RECENTPLAY="recentplay";
        public static final String K_MYFAVOURITE="myfavourite";
        public static final String K_MYDOWNLOAD="mydownload";
        public static final String K_BATCH_ADD="batch_add";
        public static final String K_BATCH_PUSH="batch_push";
        public static final String K_BEVASHOP="bevashop";
        public static final String K_PERFORMENCE="performence";
        public static final String K_FEEDBACK="feedback";
        
        public static final String V_LOGIN="登录 ";
        public static final String V_REGISTER="新注册";
        public static final String V_RECENTPLAY="最近播放";
        public static final String V_MYFAVOURITE="我的收藏";
        public static final String V__MYDOWNLOAD="我的下载";
        public static final String V_BATCH_ADD="批量管理-添加到";
        public static final String V_BATCH_PUSH="批量管理-推送";
        public static final String V_BEVASHOP="贝瓦小店";
        public static final String V_CONNECT="connect";
        public static final String V_FEEDBACK="反馈意见";
        
    }
    
    //搜索
    public static class Search{
        /**
         * Identifier for search events; the keyword, category and position keys have no V_
         * constant here.
         */
        public static final String K_BEVA2_SEARCH="beva2_search";
        public static final String K_HOT_KEYWORD="hot_keyword";
        public static final String K_CATEGORY="category";
        public static final String K_KEYWORD="keyword";
        /**
         * Together with V_SEARCH_KUANG this labels the search box itself, apart from the keyword
         * and category keys.
         */
        public static final String K_SEARCH_KUANG="search_kuang";
        public static final String V_SEARCH_KUANG="搜索框";
        public static final String K_POSITION="position";
        /**
         * A separate key from K_POSITION, so both a position and a keyword position can appear
         * side by side.
         */
        public static final String K_KEYWORD_POSITION="keyword_position";
    }
    
    //歌单
    public static class Playlist{
        /**
         * Identifier for playlist events; each K_PLAYLIST_ key names one action on a whole
         * playlist.
         */
        public static final String K_BEVA2_PLAYLIST="beva2_playlist";
        public static final String K_PLAYLIST_PLAY="playlist_play";
        public static final String K_PLAYLIST_FAV="playlist_fav";
        public static final String K_PLAYLIST_PUSH="playlist_push";
        public static final String K_PLAYLIST_SHARE="playlist_share";
        /**
         * Takes one of the four V_PLAYLIST_SHARE_CHANNEL_ values below, one per sharing target
         * named in its label.
         */
        public static final String K_PLAYLIST_SHARE_CHANNEL="playlist_share_channel";
        public static final String K_PLAYLIST_ALL_DOWNLOAD="playlist_all_download";
        public static final String K_PLAYLIST_ADDTO_PHONE="playlist_addto_phone";
        public static final String K_PLAYLIST_ADDTO_BEVABB="playlist_addto_bevabb";
        public static final String K_PLAYLIST_PLAYTIMES="playlist_playtimes";
        
        public static final String V_PLAYLIST_SHARE_CHANNEL_PYQ="歌单分享-朋友圈";
        public static final String V_PLAYLIST_SHARE_CHANNEL_WXHY="歌单分享-微信好友";
        public static final String V_PLAYLIST_SHARE_CHANNEL_QQKJ="歌单分享-QQ空间";
        public static final String V_PLAYLIST_SHARE_CHANNEL_WB="歌单分享-新浪微博";
        //播放、收藏、分享、推送、下载
        public static final String V_PLAYLIST_PLAY="歌单播放";
        /**
         * One key, K_PLAYLIST_FAV, with two values: V_PLAYLIST_FAV_YES for collecting and
         * V_PLAYLIST_FAV_NO for removing.
         */
        public static final String V_PLAYLIST_FAV_YES="收藏";//收藏/取消收藏
        public static final String V_PLAYLIST_FAV_NO="取消收藏";
        public static final String V_PLAYLIST_SHARE="歌单分享";
        public static final String V_PLAYLIST_PUSH="歌单推送";
        /**
         * Push has two extra labels besides V_PLAYLIST_PUSH: one for the device-connect step and
         * one for the purchase entry.
         */
        public static final String V_PLAYLIST_PUSH_CONNECT="歌单推送-连接贝瓦宝宝";
        public static final String V_PLAYLIST_PUSH_SHOP="歌单推送-购买入口";
        public static final String V_PLAYLIST_ALL_DOWNLOAD="歌单全部下载";
        public static final String V_PLAYLIST_ADDTO_PHONE="歌单添加-手机库";
        public static final String V_PLAYLIST_ADDTO_BEVABB="歌单添加-宝宝库";   
    }
    
    //歌单 单曲
    public static class TrackOperation{
        /**
         * Mirrors the Playlist keys with track_ prefixes for a single track, but has no play or
         * share-channel key.
         */
        public static final String K_BEVA2_TRACK_OPERATION="beva2_track_operation";
        public static final String K_TRACK_FAV="track_fav";
        public static final String K_TRACK_SHARE="track_share";
        public static final String K_TRACK_PUSH="track_push";
        public static final String K_TRACK_DOWNLOAD="track_download";
        public static final String K_TRACK_ADDTO_PHONE="track_addto_phone";
        public static final String K_TRACK_ADDTO_BEVABB="track_addto_bevabb";
        
        /**
         * Like the playlist group, favouriting uses one key (K_TRACK_FAV) with a yes and a no
         * value.
         */
        public static final String V_TRACK_FAV_YES="单曲收藏";
        public static final String V_TRACK_FAV_NO="单曲取消收藏";
        public static final String V_TRACK_SHARE="单曲分享";
        public static final String V_TRACK_PUSH="单曲推送";
        public static final String V_TRACK_PUSH_CONNECT="单曲推送-连接贝瓦宝宝";
        public static final String V_TRACK_PUSH_SHOP="单曲推送-购买入口";
        public static final String V_TRACK_DOWNLOAD="单曲下载";
        public static final String V_TRACK_ADDTO_PHONE="单曲添加-手机库";
        public static final String V_TRACK_ADDTO_BEVABB="单曲添加-宝宝库";
    }
    
    /**
     * Uses the same EventId/KeyValue split as HomeBtnEvent, with album_name as its only key.
     */
    public static class AlbumPlaySumUp{
        public static class EventId{
            public static final String ID_AlbumPlaySumUp="beva2_album_sumup";
        }
        public static class KeyValue{
            public static final String K_ALBUM_NAME="album_name";
        }
    }
    
    // 我的歌单
    public static class MyPlaylist {

        public static final String K_BEVA2_MY_PLAYLIST = "beva2_my_playlist";
        /**
         * The literal is "create_my_playlist", which differs from the field name.
         */
        public static final String K_CREATE_PLAYLIST = "create_my_playlist";
        public static final String K_ADD_TRACK = "add_track";
        public static final String K_SYNCHRONIZATION = "synchronization";
        public static final String K_ADD_TRACK_BACK = "add_track_back";
        public static final String K_EXIT_CREATE_MY_PLAYLIST = "exit_create_my_playlist";
        
        /**
         * Each label starts with the library it belongs to: the phone playlist, or the
         * story-machine playlist for the sync action.
         */
        public static final String V_CREATE_PLAYLIST = "手机歌单-创建歌单";
        public static final String V_ADD_TRACK = "手机歌单-去添加单曲";
        public static final String V_SYNCHRONIZATION = "故事机歌单-一键同步";
        public static final String V_ADD_TRACK_BACK = "手机歌单-去添加单曲返回";
        public static final String V_EXIT_CREATE_MY_PLAYLIST = "手机歌单-创建歌单返回";
    }
    
    // 教育
    public static class EarlyEducation {

        /**
         * The age and education_type keys have no matching V_ constant in this group.
         */
        public static final String K_BEVA2_EARLY_EDUCATION = "beva2_early_education";
        public static final String K_AGE = "age";
        public static final String K_EDUCATION_CONFIRM = "education_confirm";
        public static final String K_EDUCATION_EDIT = "education_edit";
        public static final String K_EDUCATION_TYPE = "education_type";
        public static final String V_EDUCATION_CONFIRM = "确定键";
        public static final String V_EDUCATION_EDIT = "编辑键";
    }
    
    //ANCHOR
    public static class AnchorInfo{
        public static final String K_BEVA2_ANCHOR_INFO="beva2_anchor_info";
        public static final String K_ANCHOR_INFO="anchor_info";
        public static final String K_ANCHOR_INFO_NAME="anchor_info_name";
        public static final String V_ANCHOR_INFO="主播";
        /**
         * Paired with V_ANCHOR_INFO_BACK, separate from K_ANCHOR_INFO, so opening and leaving the
         * anchor page use different keys.
         */
        public static final String K_ANCHOR_INFO_BACK="anchor_info_back";
        public static final String V_ANCHOR_INFO_BACK="主播返回";
        
    }
    
    //聊天
    public static class Chat{
        /**
         * A single key and value pair under the chat identifier.
         */
        public static final String K_BEVA2_CHAT="beva2_chat";
        public static final String K_GO_CHAT="go_chat";
        public static final String V_GO_CHAT="聊天页";
    }
    
    //贝瓦宝宝连接
    public static class Connect{
        /**
         * One key per connection type, each with its own V_ label, under one identifier.
         */
        public static final String K_BEVA2_BEVABB_CONNECT="beva2_bevabb_connect";
        public static final String K_BLUETOOCH_CONNECT="bluetooch_connect";
        public static final String V_BLUETOOCH_CONNECT="蓝牙版连接";
        public static final String K_WIFI_CONNECT="wifi_connect";
        public static final String V_WIFI_CONNECT="wifi版连接";
    }

}
