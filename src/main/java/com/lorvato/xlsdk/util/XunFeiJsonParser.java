/*
 * Expands iFlytek recognition results into every sentence their candidates allow. parseIatResult
 * reads the ws array, whose entries hold cw candidates each carrying a w word. buildWord
 * backtracks through them and emits one string per combination. parseFinalResult does the same
 * over arrays of candidate strings, wrapping each sentence as a content object and stopping early
 * once the results grow long.
 */
package com.lorvato.xlsdk.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XunFeiJsonParser {

    /**
     * Returns null for empty input or any failure, such as a ws entry without cw. For example, ws
     * [{cw:[{w:a},{w:b}]},{cw:[{w:c}]}] gives [ac, bc].
     */
    public static JSONArray parseIatResult(String json) {
        JSONArray ret = null;
        if (TextUtils.isEmpty(json)) {
            return ret;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("ws");
            ret = XunFeiJsonParser.parseWords(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static JSONArray parseWords(JSONArray segresL) {
        JSONArray res = new JSONArray();
        StringBuffer sb = new StringBuffer();
        buildWord(segresL, 0, res, sb);
        return res;
    }

    private static void buildWord(JSONArray segresL, int index, JSONArray res, StringBuffer sb) {
        // When every entry is consumed, an empty ws yields one empty string, while an entry with
        // an empty cw yields no strings at all.
        if (index == segresL.length()) {
            res.put(sb.toString());
            return;
        }
        JSONObject segres = null;
        JSONArray segs = null;
        try {
            segres = segresL.getJSONObject(index);
            segs = segres.getJSONArray("cw");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < segs.length(); i++) {
            int sbsize = sb.length();
            try {
                sb.append(segs.getJSONObject(i).getString("w"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            buildWord(segresL, index + 1, res, sb);
            // Truncating to the saved length undoes this candidate's word before the next one is
            // tried.
            sb.setLength(sbsize);
        }
    }

    //结果达到三句后才检查长度上限
    private static final int MIN_ARR_LEN = 3;
    //结果字符串的长度上限为120
    private static final int MAX_LETTER_NUM = 120;

    /**
     * 解析最终的结果
     *
     * @param chunks 各段识别结果，每段为候选句的数组
     * @return JSONArray
     */
    public static JSONArray parseFinalResult(JSONArray chunks) {
        JSONArray res = new JSONArray();
        StringBuffer sb = new StringBuffer();
        buildSentences(chunks, 0, res, sb);
        return res;
    }

    private static void buildSentences(JSONArray segresL, int index, JSONArray res, StringBuffer sb) {
        if (index == segresL.length()) {
            JSONObject item = new JSONObject();
            try {
                item.put("content", sb.toString());
                res.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        JSONArray segs = null;
        try {
            // A chunk that is not an array leaves segs null, so that branch adds no results and
            // only logs.
            segs = segresL.getJSONArray(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (segs != null) {
            for (int i = 0; i < segs.length(); i++) {
                int sbsize = sb.length();
                try {
                    sb.append(segs.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                buildSentences(segresL, index + 1, res, sb);
                sb.setLength(sbsize);
                // The length counted is the serialized JSON, keys included: three 30-character
                // ASCII sentences make 136 characters and stop the search. Since res only grows,
                // every enclosing loop returns too.
                if (res.length() >= MIN_ARR_LEN && res.toString().length() > MAX_LETTER_NUM) {
                    return;
                }
            }
        } else {
            Log.e("JsonParser", "segs is null, index: " + index + ", segresL length:" + segresL.length() + ", segresL:" + segresL.toString());
        }
    }
}
