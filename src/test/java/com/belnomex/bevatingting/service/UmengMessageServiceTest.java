/*
 * Checks that a push message's JSON body becomes one notification titled from it, whose tap opens
 * HomeActivity with the custom link as the "extra" string, and that a body that is not JSON posts
 * nothing and does not throw.
 */
package com.belnomex.bevatingting.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belnomex.bevatingting.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmengMessageServiceTest {
    @Test
    public void aPushMessageNotifiesAndItsTapOpensTheLinkInHome() {
        Context context = RuntimeEnvironment.getApplication();
        // The title, text and custom link sit inside a "body" object within the "body" extra.
        Intent push = new Intent().putExtra("body",
                "{\"body\":{\"title\":\"新专辑\",\"text\":\"晚安故事上线\",\"custom\":\"bevatt://album?id=103\"}}");
        UmengMessageService service = Robolectric.setupService(UmengMessageService.class);
        service.onMessage(context, push);
        // The count of 1 below shows that this body produced no notification.
        service.onMessage(context, new Intent().putExtra("body", "not json"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新专辑", shadowOf(notification).getContentTitle().toString());
        // Reads the intent held inside the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bevatt://album?id=103", open.getStringExtra("extra"));
    }
}
