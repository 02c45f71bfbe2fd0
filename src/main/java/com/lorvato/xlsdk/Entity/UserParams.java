/*
 * Holds a user's profile values and an open-ended extra map, and serializes them with toJson. In
 * that output the extra map is nested as a string holding a JSON object whose values have all been
 * turned into strings.
 */
package com.lorvato.xlsdk.Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParams {
    private String nickName;
    private String gender;
    private String yearOfBirth;

    /**
     * Package-private, so only the constructors, setVip and isVip touch it from outside this
     * package.
     */
    boolean isVip = false;

    /**
     * Starts empty; the five-argument constructor and setExtra store the caller's map itself, so
     * later changes the caller makes show up here. A null map makes putExtra, toString and toJson
     * throw NullPointerException.
     */
    private HashMap<String, Object> extra = new HashMap<>();

    public UserParams(String nickName, String gender, String yearOfBirth, boolean isVip)
    {
        this.nickName = nickName;
        this.gender = gender;
        this.yearOfBirth = yearOfBirth;
        this.isVip = isVip;
    }

    public UserParams(String nickName, String gender, String yearOfBirth, boolean isVip, HashMap<String, Object> extra) {
        this.nickName = nickName;
        this.gender = gender;
        this.yearOfBirth = yearOfBirth;
        this.isVip = isVip;
        this.extra = extra;
    }

    public HashMap<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }

    /**
     * Each overload boxes its value into the shared map; putting an existing key again overwrites
     * the earlier value.
     */
    public void putExtra(String key, String value) {
        extra.put(key, value);
    }

    public void putExtra(String key, boolean value) {
        extra.put(key, value);
    }

    public void putExtra(String key, long value) {
        extra.put(key, value);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public String toString() {
        return "UserParams{" +
                "nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", yearOfBirth='" + yearOfBirth + '\'' +
                ", isVip=" + isVip +
                ", extra=" + extra.toString() +
                '}';
    }

    /**
     * Example: extra {vip_level=3L} gives "extra":"{\"vip_level\":\"3\"}", a string and not a
     * nested object. A null nickName, gender or yearOfBirth is left out, because JSONObject.put
     * with null removes the key. A null extra value throws NullPointerException at toString.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("nickName", nickName);
            object.put("gender", gender);
            object.put("yearOfBirth", yearOfBirth);
            object.put("isVip", isVip);
            JSONObject obj = new JSONObject();
            // An empty map skips the loop, and extra is written as the string "{}".
            if (extra.keySet().size() != 0) {
                Iterator<Map.Entry<String, Object>> itr = extra.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry entry = itr.next();
                    obj.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            object.put("extra", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

}
