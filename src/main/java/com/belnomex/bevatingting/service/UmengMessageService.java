/*
 * Turns each push message into a system notification. onMessage reads the JSON text from the
 * intent and takes its inner "body" object. It builds an intent to HomeActivity that carries the
 * "custom" value as "extra", wrapped in a PendingIntent. The same id serves as both the
 * PendingIntent request code and the notification id, so notifications posted at different times
 * stay separate and each keeps its own link. The string helper turns absent or JSON-null fields
 * into empty strings.
 */
package com.belnomex.bevatingting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.activity.HomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gy.utils.log.LogUtils;

/**
 * Receives push messages. The intent's "body" extra is the message JSON:
 * {"body":{"title":..,"text":..,"custom":"bevatt://... or http..."}}. Each message shows a notification;
 * tapping it opens HomeActivity with the custom link as its "extra", which opens the linked page.
 */
public class UmengMessageService extends com.umeng.message.UmengMessageService {
    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessage(Context context, Intent intent) {
        String message = intent == null ? null : intent.getStringExtra("body");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        JsonObject body;
        try {
            // Malformed JSON, a top level that is not an object, or a "body" that is not an object
            // throws a RuntimeException; the message is then logged and dropped.
            body = new JsonParser().parse(message).getAsJsonObject().getAsJsonObject("body");
        } catch (RuntimeException e) {
            LogUtils.d("yue.gan.umeng.push", "bad message : " + message);
            return;
        }
        // A message with no "body" key gets null here and shows nothing.
        if (body == null) {
            return;
        }
        Intent open = new Intent(context, HomeActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra("extra", string(body, "custom"));
        // Keeps the low 28 bits of the clock in milliseconds, which is always a non-negative int.
        // Used as the request code, it keeps FLAG_UPDATE_CURRENT from overwriting the "extra" of
        // an earlier notification. Ids repeat roughly every 74 hours.
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no extra flag.
        PendingIntent pending = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26 and must be in place before notify. Creating the same
            // channel id again does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(string(body, "title"))
                .setContentText(string(body, "text")).setContentIntent(pending).setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
