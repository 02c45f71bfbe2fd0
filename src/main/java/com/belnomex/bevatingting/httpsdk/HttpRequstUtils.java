/*
 * Every call funnels into request(), which issues a GET or a form POST through the app's HTTP
 * utility and turns the JSON answer into one of the listener's four callbacks, using a Parser to
 * build the success object. Content calls go through withConfig, which hands the cached config
 * table to a ConfigUser or first runs fetchConfig; fetchConfig checks the table and then stores it
 * before answering. Each content address is a template from that table whose placeholders are
 * filled in with String.replace. Account calls post form() maps to Constant's addresses.
 */
package com.belnomex.bevatingting.httpsdk;

import android.text.TextUtils;

import com.belnomex.bevatingting.application.BTApplication;
import com.belnomex.bevatingting.bean.Ability;
import com.belnomex.bevatingting.bean.AlbumlistByTagIDJson;
import com.belnomex.bevatingting.bean.AnchorInfo;
import com.belnomex.bevatingting.bean.HomePageData;
import com.belnomex.bevatingting.bean.SearchCues;
import com.belnomex.bevatingting.bean.SearchResultJson;
import com.belnomex.bevatingting.bean.SonglistJson;
import com.belnomex.bevatingting.bean.TtUrlConfig;
import com.belnomex.bevatingting.bean.UserInfoDataBean;
import com.belnomex.bevatingting.constant.TTConstants;
import com.belnomex.bevatingting.function.UserManageController;
import com.belnomex.bevatingting.media.Album;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.appbase.application.BaseApplication;
import com.gy.utils.http.OnRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older generation's requests to the back end. Content requests use the addresses of the config table
 * (BTApplication.getTtUrlConfig(), fetched first when there is none yet); account requests use Constant's.
 * Every answer reaches the listener on the main thread: a server "code" other than 0 is onFail(msg), a failed
 * request or an unreadable answer is onError().
 */
public class HttpRequstUtils {
    /**
     * One Gson instance is shared by every Parser below.
     */
    private static final Gson gson = new Gson();

    /** Parses the answer's JSON into what the listener receives. */
    private interface Parser {
        /**
         * Anything thrown here reaches request()'s catch, and the listener gets onError instead of
         * a success.
         */
        Object parse(JSONObject json) throws Exception;
    }

    /**
     * Deserializes the whole answer object, "code" and "msg" included, into the given type.
     */
    private static Parser as(final Type type) {
        return new Parser() {
            @Override
            public Object parse(JSONObject json) {
                return gson.fromJson(json.toString(), type);
            }
        };
    }

    private static Parser listOf(final String field, final Type type) {
        return new Parser() {
            @Override
            public Object parse(JSONObject json) {
                // optJSONArray gives null when the field is missing or is not an array; "[]" then
                // yields an empty list, not null and not an error.
                JSONArray array = json.optJSONArray(field);
                return gson.fromJson(array == null ? "[]" : array.toString(), type);
            }
        };
    }

    /** The config table: fetches it, stores it where the newer generation reads it (and the shop address), answers it as an object. */
    public static void getUrlConfig(final HttpRequestCallbackListener listener) {
        // The wrapper forwards the object, the refusal and the error, but drops the onSuccessStr
        // that fetchConfig also sends (it requests with asText true). This caller therefore hears
        // only the parsed table.
        fetchConfig(new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String result) {
            }

            @Override
            public void onSuccessObject(Object obj) {
                listener.onSuccessObject(obj);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /** The same config, stored as the older generation's TtUrlConfig (the home recommendation address); answers its JSON text. */
    public static void getTTUrlConfig(final HttpRequestCallbackListener listener) {
        // The listener is passed straight through, so it gets onSuccessObject with the table and
        // then onSuccessStr with the answer's full JSON text.
        fetchConfig(listener);
    }

    /**
     * The config address is fetched by GET with asText true. The parser must succeed before
     * anything is stored.
     */
    private static void fetchConfig(final HttpRequestCallbackListener listener) {
        request(TTConstants.getTtConfigUrl(), null, new Parser() {
            @Override
            public Object parse(JSONObject json) throws Exception {
                // A missing "data" object or "systemUrl" string throws, which becomes onError.
                // "systemUrl" holds JSON text that is parsed below into two different TtUrlConfig
                // classes.
                JSONObject data = json.getJSONObject("data");
                String systemUrl = data.getString("systemUrl");
                com.belnomex.bevatingting.beans.config.TtUrlConfig table =
                        gson.fromJson(systemUrl, com.belnomex.bevatingting.beans.config.TtUrlConfig.class);
                // The hash comes from "data", not from the systemUrl text; when it is absent,
                // optString gives "".
                table.hash = data.optString("hash");
                // This check comes before every save, so an incomplete table is never stored. Its
                // exception reaches request()'s catch and the listener gets onError.
                if (!table.isCorrect()) {
                    throw new IllegalStateException("config incomplete");
                }
                // The same table is kept in the preferences and on BTApplication, and the
                // systemUrl text is kept again as the older bean through SharedPreferencesUtils.
                BaseApplication.getPreferenceUtils().save("", table);
                BTApplication.setTtUrlConfig(table);
                SharedPreferencesUtils.saveTtUrlConfig(gson.fromJson(systemUrl, TtUrlConfig.class));
                // The shop page that utils.SharedPreferencesUtils.getBevaShopUrl() reads.
                BaseApplication.getPreferenceUtils().saveStr("bevaShopUrl", new JSONObject(systemUrl).optString("bevaShopUrl"));
                // This object becomes onSuccessObject's argument; withConfig casts it back to the
                // table type.
                return table;
            }
        }, listener, true);
    }

    /** Runs next once a config table is there, fetching it first when needed; without one the listener gets onError. */
    private static void withConfig(final HttpRequestCallbackListener listener, final ConfigUser next) {
        // A cached table that fails isCorrect() is fetched again, just like a missing one.
        com.belnomex.bevatingting.beans.config.TtUrlConfig table = BTApplication.getTtUrlConfig();
        if (table != null && table.isCorrect()) {
            next.use(table);
            return;
        }
        // onSuccessStr is left empty because fetchConfig reports both an object and a text; this
        // way next runs from the object callback alone.
        fetchConfig(new HttpRequestCallbackListener() {
            @Override
            public void onSuccessStr(String result) {
            }

            @Override
            public void onSuccessObject(Object obj) {
                // The object is the table that fetchConfig's parser returned.
                next.use((com.belnomex.bevatingting.beans.config.TtUrlConfig) obj);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    private interface ConfigUser {
        void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table);
    }

    /** The older home page (banner and recommended rows) from the config's "recommend" address; answers HomePageData. */
    public static void getHomePageData(final HttpRequestCallbackListener listener) {
        // SharedPreferencesUtils never returns null here, so a config that was never stored yields
        // an empty address and leads to a fetch.
        String url = SharedPreferencesUtils.getTtUrlConfig().getRecommend();
        if (TextUtils.isEmpty(url)) {
            getTTUrlConfig(new HttpRequestCallbackListener() {
                @Override
                public void onSuccessStr(String result) {
                    // After the fetch stores the older config, the recommend address is read again
                    // from the preferences rather than taken from the callback's argument.
                    request(SharedPreferencesUtils.getTtUrlConfig().getRecommend(), null, as(HomePageData.class), listener, false);
                }

                @Override
                public void onSuccessObject(Object obj) {
                    // Delegates to onSuccessStr, so either success callback issues the home
                    // request.
                    onSuccessStr(null);
                }

                @Override
                public void onFail(String msg) {
                    listener.onFail(msg);
                }

                @Override
                public void onError() {
                    listener.onError();
                }
            });
        } else {
            request(url, null, as(HomePageData.class), listener, false);
        }
    }

    public static void getAlbumInfo(final int albumId, final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                // Every "{plistId}" in the template becomes the decimal id; for example, 12 gives
                // "12". A template without the placeholder is requested unchanged.
                request(table.plist.replace("{plistId}", "" + albumId), null, as(Album.class), listener, false);
            }
        });
    }

    public static void getAlbumsByTagId(final int tagId, final int start, final int len, final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                // For example, tagId 7, start 0 and len 20 replace {tagId}, {start} and {num} with
                // "7", "0" and "20".
                String url = table.plistByTag.replace("{tagId}", "" + tagId).replace("{start}", "" + start).replace("{num}", "" + len);
                request(url, null, as(AlbumlistByTagIDJson.class), listener, false);
            }
        });
    }

    public static void getSongListByPlistId(final int plistId, final int start, final int len, final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                String url = table.plistTracksByplistId.replace("{plistId}", "" + plistId)
                        .replace("{start}", "" + start).replace("{num}", "" + len);
                request(url, null, as(SonglistJson.class), listener, false);
            }
        });
    }

    public static void getAnchorDetailsById(final String anchorId, final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                // The anchor id is a string, so it is URL-encoded before it goes into the path;
                // the int parameters elsewhere are inserted as they are.
                request(table.anchor.replace("{anchorId}", encode(anchorId)), null, as(AnchorInfo.class), listener, false);
            }
        });
    }

    /** Answers a List of AnchorInfo. */
    public static void getMoreAnchor(final int start, final int len, final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                String url = table.anchors.replace("{start}", "" + start).replace("{num}", "" + len);
                // The list is read from the answer's "anchors" array; if that array is missing,
                // the list is empty.
                request(url, null, listOf("anchors", new TypeToken<List<AnchorInfo>>() {
                }.getType()), listener, false);
            }
        });
    }

    public static void searchByKeyword(final String keyword, final int offset, final int len, final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                // The keyword is trimmed and encoded, and null counts as "". For example, " cat "
                // with offset 0 and len 20 appends "?wd=cat&start=0&num=20&p=1" to the table's
                // search address.
                String url = table.searchByKeyword + "?wd=" + encode(keyword == null ? "" : keyword.trim())
                        + "&start=" + offset + "&num=" + len + "&p=1";
                request(url, null, as(SearchResultJson.class), listener, false);
            }
        });
    }

    /** The search page's categories and hot tags; answers SearchCues. */
    public static void getHotWordAndCategory(final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                request(table.hotTags, null, as(SearchCues.class), listener, false);
            }
        });
    }

    /** The early-education abilities (the education tags); answers a List of Ability. */
    public static void getAbilities(final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                request(table.edutTags, null, new Parser() {
                    @Override
                    public Object parse(JSONObject json) throws Exception {
                        List<Ability> abilities = new ArrayList<Ability>();
                        // "tags" is required: a missing array, or a tag without "name" or "tagId",
                        // throws and becomes onError.
                        JSONArray tags = json.getJSONArray("tags");
                        for (int i = 0; i < tags.length(); i++) {
                            JSONObject tag = tags.getJSONObject(i);
                            // picUrl defaults to null and ageFrom and ageTo default to 0 when
                            // absent; the first constructor argument is always 0.
                            abilities.add(new Ability(0, tag.getString("name"), tag.optString("picUrl", null), tag.getInt("tagId"),
                                    tag.optInt("ageFrom"), tag.optInt("ageTo")));
                        }
                        return abilities;
                    }
                }, listener, false);
            }
        });
    }

    /** The albums of each ability for the age range, one row each; answers a List of HomePageData.Recommended. */
    public static void getAbilityDataByIds(final List<Integer> tagIds, final int minAge, final int maxAge,
                                           final HttpRequestCallbackListener listener) {
        withConfig(listener, new ConfigUser() {
            @Override
            public void use(com.belnomex.bevatingting.beans.config.TtUrlConfig table) {
                // For example, ids [3, 5] give "3,5" for {tagIds}.
                String ids = TextUtils.join(",", tagIds);
                String url = table.eduPlistsByTags.replace("{tagIds}", ids)
                        .replace("{minAge}", "" + minAge).replace("{maxAge}", "" + maxAge);
                // The rows are read from the answer's "recommended" array.
                request(url, null, listOf("recommended", new TypeToken<List<HomePageData.Recommended>>() {
                }.getType()), listener, false);
            }
        });
    }

    /** Issues an SMS code of the given kind (Constant.REGISTER / RESET) to the phone; answers onSuccessStr. */
    public static void getCode(String phone, String type, HttpRequestCallbackListener listener) {
        // form() always returns a map, so every account call is a POST. With no parser and asText
        // true, the answer is the server's "msg" passed to onSuccessStr.
        request(Constant.SEND_CODE, form("phone", phone, "type", type), null, listener, true);
    }

    /** Asks whether a code of the kind is pending for the phone; answers onSuccessStr with the server's message. */
    public static void getCodeTest(String phone, String type, HttpRequestCallbackListener listener) {
        request(Constant.CHECK_CODE, form("phone", phone, "type", type), null, listener, true);
    }

    /** Answers the new account's UserInfoDataBean, kept signed in as a login is. */
    public static void register(String phone, String password, String code, HttpRequestCallbackListener listener) {
        // Before the listener gets the answer, UserManageController.keepLogin wraps it.
        request(Constant.REGISTER_URL, form("phone", phone, "password", password, "code", code), user(),
                new UserManageController().keepLogin(listener), false);
    }

    /** Answers the account's UserInfoDataBean; a wrong phone or password is onFail. */
    public static void login(String phone, String password, HttpRequestCallbackListener listener) {
        request(Constant.LOGIN, form("phone", phone, "password", password), user(), listener, false);
    }

    /** Answers onSuccessObject with the server's message. */
    public static void resetPassword(String phone, String password, String code, HttpRequestCallbackListener listener) {
        // asText is false, so the "msg" string arrives through onSuccessObject, not onSuccessStr.
        request(Constant.RESET_PASSWORD, form("phone", phone, "password", password, "code", code), null, listener, false);
    }

    /** Stores the child's profile with the account of the token; answers the updated UserInfoDataBean. */
    public static void changeChildInfo(String token, String nick, String gender, String birthday, HttpRequestCallbackListener listener) {
        request(Constant.CHILD_INFO, form("token", token, "nick", nick, "gender", gender, "birthday", birthday), user(), listener, false);
    }

    /** Answers onSuccessStr with the server's message. */
    public static void feedback(String content, String contact, HttpRequestCallbackListener listener) {
        request(Constant.FEEDBACK, form("content", content, "contact", contact), null, listener, true);
    }

    private static Parser user() {
        return new Parser() {
            @Override
            public Object parse(JSONObject json) throws Exception {
                // The bean is built from the "data" object alone; if that object is missing, the
                // listener gets onError.
                return gson.fromJson(json.getJSONObject("data").toString(), UserInfoDataBean.class);
            }
        };
    }

    /**
     * Builds the map from alternating keys and values. A trailing key without a value is ignored,
     * and a repeated key keeps its later value.
     */
    private static Map<String, String> form(String... keyValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null value is sent as an empty string; for example, form("contact", null) gives
            // {contact=""}.
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    private static String encode(String value) {
        try {
            // Percent-encodes the value as UTF-8, and a space becomes "+".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding is reported unsupported, the value is inserted as it is.
            return value;
        }
    }

    /**
     * GET (params null) or form POST. With a parser the parsed object goes to onSuccessObject (and, when asText,
     * the answer's text to onSuccessStr as well); without one the server's "msg" goes to onSuccessStr when asText,
     * else to onSuccessObject.
     */
    private static void request(String url, Map<String, String> params, final Parser parser,
                                final HttpRequestCallbackListener listener, final boolean asText) {
        OnRequestListener onRequest = new OnRequestListener() {
            @Override
            public void onResponse(String url, Object responseData) {
                // The answer is used as a JSONObject.
                JSONObject json = (JSONObject) responseData;
                // An answer with no "code" counts as success; for example, {"code":1,"msg":"wrong
                // password"} becomes onFail("wrong password").
                if (json.optInt("code", 0) != 0) {
                    listener.onFail(json.optString("msg"));
                    return;
                }
                Object result;
                try {
                    // With no parser, the result is "msg", which optString turns into "" when it
                    // is absent.
                    result = parser == null ? json.optString("msg") : parser.parse(json);
                } catch (Exception e) {
                    listener.onError();
                    return;
                }
                // A parsed result always goes to onSuccessObject first; the raw text follows only
                // for callers that asked for text.
                if (parser == null) {
                    if (asText) {
                        listener.onSuccessStr((String) result);
                    } else {
                        listener.onSuccessObject(result);
                    }
                } else {
                    listener.onSuccessObject(result);
                    if (asText) {
                        listener.onSuccessStr(json.toString());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed transport becomes onError, and its message is not passed on.
                listener.onError();
            }
        };
        // The presence of a params map alone decides between GET and form POST.
        if (params == null) {
            BaseApplication.getHttpUtils().getJson(url, onRequest);
        } else {
            BaseApplication.getHttpUtils().postObject(url, params, JSONObject.class, onRequest);
        }
    }
}
