/*
 * Opens the platform messaging app through intents. One method prepares a new SMS to a single
 * number, another to several numbers joined into one smsto address, and a third views a stored
 * message so the messaging app can fetch an MMS that has arrived only as a notification. Every
 * method does nothing when the context is null, and logs, rather than throws, any failure to start
 * the activity.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quararex.tt.sms.adapter.MessageItem;

public class MessageSender {
    private static String tag = "SendMessageUtil"; 
   
    /*
     * send sms to one number
     */
    public static void sendSms(Context mContext,String number) {
        AppLogger.debug(tag, " sendYouniMessage number " + number);
        if (mContext != null) {
            try{
                // With ACTION_SENDTO, the smsto scheme limits the handler to SMS apps and prefills
                // the recipient; a null number yields "smsto:null".
                Uri uri = Uri.parse("smsto:" + number);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                AppLogger.error(tag, "sendYouniMessage Exception e");
            }
        }
   }
    /*
     * send sms to several numbers
     */
    public static void sendSmsToMany(Context mContext, String[] numbers) {
        if (mContext != null && numbers != null) {
            try{
                StringBuffer formatNum = new StringBuffer();
                StringBuffer strNum = new StringBuffer();
                // Each number is followed by a semicolon, so {"123","456"} becomes
                // "smsto:123;456;", and an empty array gives just "smsto:".
                for(int i = 0; i<numbers.length ;i++){
                    if(i != 0){
                        strNum.append(";");
                    }
                    strNum.append(numbers[i]);
                    formatNum.append(numbers[i]);
                    formatNum.append(";");
                }
                Uri uri = Uri.parse("smsto:" + formatNum.toString() );
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                AppLogger.error(tag, "sendTTNewMessage Exception multi e");
            }
        }
    }

    /*
     * the system messaging app retrieves a multimedia message that has only its notification
     */
    public static void downloadMms(MessageItem item, Context mContext) {
        if (mContext != null && item != null && item.mMessageUri != null) {
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, item.mMessageUri);
                // The flag lets this start an activity from a non-activity context, such as a
                // service or the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                AppLogger.error(tag, "downloadMms Exception e");
            }
        }
    }

}
