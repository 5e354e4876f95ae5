/*
 * Broadcast receiver for incoming text messages. It rebuilds each message from the intent's PDUs
 * and passes any body containing the registration OTP marker text to Act_OTP.receivedSms.
 */
package com.rensaza.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.rensaza.ui.Act_OTP;

public class IncomingSms extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        try
        {
            // An intent without extras carries no messages, so nothing is read.
            if (bundle != null)
            {
                // Each entry holds the raw PDU bytes of one message part.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++)
                {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

                    currentMessage.getDisplayOriginatingAddress();

                    String message = currentMessage.getDisplayMessageBody();


                    // Caught per message, so one failing part does not stop the rest of the loop.
                    try
                    {
                        if (message.contains("Sample Store Mobile App Registration OTP")) {

                            // A new Act_OTP instance receives the full message body, and no OTP is
                            // extracted here.
                            new Act_OTP().receivedSms(message);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                } // end for loop
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
