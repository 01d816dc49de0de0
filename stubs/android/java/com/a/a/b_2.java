package com.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Stand-in for the SMS catcher library, which can't be had here: the receiver of incoming SMS.
 * Field a is told of each message whose sender matches b (when set) and whose text matches the
 * regular expression c (when set).
 */
public class b_2 extends BroadcastReceiver {
    public a a;
    public String b;
    public String c;

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            String body = sms.getMessageBody();
            boolean senderMatches = b == null || b.isEmpty() || b.equals(sms.getOriginatingAddress());
            boolean textMatches = c == null || c.isEmpty() || body.matches(c);
            if (a != null && senderMatches && textMatches) {
                a.a(body);
            }
        }
    }
}
