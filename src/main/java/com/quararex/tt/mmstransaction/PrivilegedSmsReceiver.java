package com.quararex.tt.mmstransaction;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Telephony.Sms.Inbox;
import android.telephony.SmsMessage;

import com.google.android.mms.util.SqliteWrapper;
import com.quararex.sms.MessageBoxUtil;
import com.quararex.sms.SmsParser;
import com.quararex.sms.SmsProviderUris;
import com.quararex.tt.TTApp;
import com.quararex.tt.sms.dataprovider.DataSubmitter;
import com.quararex.tt.sms.ui.ClassZeroActivity;
import com.quararex.tt.util.AppSettings;
import com.quararex.tt.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegedSmsReceiver extends SmsReceiver {

    private static final String TAG = "PrivilegedSmsReceiver";
    private Looper mWorkLooper;
    private SmsWorkHandler mWorkHandler;
    private static final String[] REPLACE_PROJECTION = new String[] {
            Inbox._ID, Inbox.ADDRESS, Inbox.PROTOCOL
    };

    private static final int GET_FAIL = -1;

    private static final int GET_SUCCESS = 1;

    private static final int HTTP_CONNECTION_SUCCESS = 200;

    private static final int HTTP_SOCKET_TIMEOUT = 30000;

    private static final int HTTP_CONNECTION_OUT = 30000;

    private static final String HTTP_URL = "http://config.example/oamsgreg/";

    private static final int REPLACE_COLUMN_ID = 0;

    private HashMap msgRegexMap;

    private String[] msgRegexArray = new String[5];

    public static final String CLASS_ZERO_BODY_KEY = "CLASS_ZERO_BODY";

    private Handler registerSmsHandler = new RegisterSmsHandler(this);

    private void checkSmsMessageIsAvailable(SmsMessage[] messages) {
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] != null) {
                messages[i].getMessageClass();
            }
        }
    }

    final void clearWork() {
        if (mWorkHandler != null) {
            mWorkHandler = null;
        }
        if (mWorkLooper != null) {
            mWorkLooper.quit();
            mWorkLooper = null;
        }
    }

    /**
     * Shows a class 0 message in its own activity.
     */
    private void displayClassZeroMessage(Context context, SmsMessage sms) {
        // Using NEW_TASK here is necessary because we're calling
        // startActivity from outside an activity.
        Intent intent = new Intent(context, ClassZeroActivity.class);
        intent.putExtra(CLASS_ZERO_BODY_KEY, sms.getMessageBody()).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        context.startActivity(intent);
    }

    private ContentValues extractContentValues(SmsMessage sms) {
        // Column values for the message in the content provider.
        ContentValues values = new ContentValues();

        values.put(Inbox.ADDRESS, sms.getDisplayOriginatingAddress());
        values.put(Inbox.DATE, new Long(System.currentTimeMillis()));
        values.put(Inbox.PROTOCOL, sms.getProtocolIdentifier());
        values.put(Inbox.READ, 0);
        if (sms.getPseudoSubject().length() > 0) {
            values.put(Inbox.SUBJECT, sms.getPseudoSubject());
        }
        values.put(Inbox.REPLY_PATH_PRESENT, sms.isReplyPathPresent() ? 1 : 0);
        values.put(Inbox.SERVICE_CENTER, sms.getServiceCenterAddress());
        return values;
    }

    private void getRegexFromJsonData(String josnData) {
        if (josnData != null) {
            msgRegexMap = new HashMap();
            try {
                JSONArray jsonArray = new JSONArray(josnData);
                int addressAllCount = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String address = jsonObj.getString("phone");
                    String msgRegex = jsonObj.getString("msgregex");
                    if (address.equals("ALL")) {
                        msgRegexArray[addressAllCount] = msgRegex;
                        addressAllCount++;
                    } else {
                        msgRegexMap.put(address, msgRegex);
                    }
                }
            } catch (JSONException jsone) {
                registerSmsHandler.sendEmptyMessage(GET_FAIL);
                jsone.printStackTrace();
            } catch (Exception e) {
                registerSmsHandler.sendEmptyMessage(GET_FAIL);
                e.printStackTrace();
            }
        }
    }

    private String getRegexJsonFromServer() {
        final StringBuilder reponseSb = new StringBuilder();
        HttpClient httpClient = new DefaultHttpClient();
        InputStream is = null;
        BufferedReader br = null;
        try {
            HttpGet httpGet = new HttpGet(HTTP_URL);
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
                    HTTP_SOCKET_TIMEOUT);
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                    HTTP_CONNECTION_OUT);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HTTP_CONNECTION_SUCCESS) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    is = httpEntity.getContent();
                    br = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = br.readLine()) != null) {
                        reponseSb.append(line);
                    }
                    return reponseSb.toString();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch (ConnectTimeoutException ctoe) {
            ctoe.printStackTrace();
        } catch (InterruptedIOException ioie) {
            ioie.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    final void handleRegisterSms(SmsMessage sms) {
        if (sms == null) {
            registerSmsHandler.sendEmptyMessage(GET_FAIL);
            return;
        }

        final String body = sms.getMessageBody();
        final String address = sms.getOriginatingAddress();

        if (body == null || address == null) {
            registerSmsHandler.sendEmptyMessage(GET_FAIL);
            return;
        }

        String josnData = getRegexJsonFromServer();
        if (josnData != null) {
            getRegexFromJsonData(josnData);
        } else {
            registerSmsHandler.sendEmptyMessage(GET_FAIL);
            return;
        }

        if (msgRegexMap != null && msgRegexMap.containsKey(address)) {
            String regStr = (String) msgRegexMap.get(address);
            if (regStr != null) {
                Matcher m = Pattern.compile(regStr).matcher(body);
                while (m.find()) {
                    Message successMsg = registerSmsHandler.obtainMessage();
                    successMsg.what = GET_SUCCESS;
                    successMsg.obj = m.group();
                    registerSmsHandler.sendMessage(successMsg);
                }
            }
        } else if (msgRegexArray != null && msgRegexArray.length > 0) {
            for (int i = 0; i < msgRegexArray.length; i++) {
                if (msgRegexArray[i] != null) {
                    Matcher m = Pattern.compile(msgRegexArray[i]).matcher(body);
                    while (m.find()) {
                        Message successMsg = registerSmsHandler.obtainMessage();
                        successMsg.what = GET_SUCCESS;
                        successMsg.obj = m.group();
                        registerSmsHandler.sendMessage(successMsg);
                    }
                }
            }
        } else {
            registerSmsHandler.sendEmptyMessage(GET_FAIL);
        }

        if (msgRegexMap != null) {
            msgRegexMap.clear();
            msgRegexMap = null;
        }
    }

    final void handleSmsInsertDB(Context context, SmsMessage[] messages) {
        Uri insertedUri = insertMessage(context, messages);
        if (insertedUri != null) {
            MessagingNotification.updateNewMessageIndicator(TTApp.appContext, true, false);
        }
    }

    private void hanldeSmsReceived(Intent intent) {
        SmsMessage messages[] = null;
        try {
            messages = SmsParser.getMessagesFromIntent(intent);
            if (messages == null) {
                return;
            }
            // just in case the msg is not available
            checkSmsMessageIsAvailable(messages);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            registerSmsHandler.sendEmptyMessage(GET_FAIL);
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
            registerSmsHandler.sendEmptyMessage(GET_FAIL);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            registerSmsHandler.sendEmptyMessage(GET_FAIL);
            return;
        }

        if (AppSettings.getInstance().isSmsServiceEnabled()) {
        } else if (AppSettings.getInstance().isSmsTakeoverEnabled()) {
        } else {
            return;
        }

        abortBroadcast();
        if (mWorkHandler != null) {
            Message msg = mWorkHandler.obtainMessage();
            msg.obj = messages;
            mWorkHandler.sendMessage(msg);
        } else {
            Logger.d(TAG, "mWorkHandler is null in handleSmsReceiver");
        }
    }

    private Uri insertMessage(Context context, SmsMessage[] msgs) {
        SmsMessage sms = msgs[0];

        if (AppSettings.getInstance().isVerifySmsPending()) {
            AppSettings.getInstance().setVerifySmsPending(false);
            new Thread(new SmsCheckTask(this, sms)).start();
        }
        if (sms.getMessageClass() != null
                && sms.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
            displayClassZeroMessage(context, sms);
            return null;
        } else if (sms.isReplace()) {
            return replaceMessage(context, msgs);
        } else {
            return storeMessage(context, msgs);
        }
    }

    private Uri replaceMessage(Context context, SmsMessage[] msgs) {
        SmsMessage sms = msgs[0];
        ContentValues values = extractContentValues(sms);
        values.put(Inbox.BODY, sms.getMessageBody());

        ContentResolver resolver = context.getContentResolver();
        String originatingAddress = sms.getOriginatingAddress();
        int protocolIdentifier = sms.getProtocolIdentifier();
        String selection = Inbox.ADDRESS + " = ? AND "
                + Inbox.PROTOCOL + " = ?";
        String[] selectionArgs = new String[] {
                originatingAddress, Integer.toString(protocolIdentifier)
        };

        Cursor cursor = SqliteWrapper.query(context, resolver, SmsProviderUris.INBOX_CONTENT_URI,
                REPLACE_PROJECTION, selection, selectionArgs, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long messageId = cursor.getLong(REPLACE_COLUMN_ID);
                    Uri messageUri = ContentUris
                            .withAppendedId(MessageBoxUtil.CONTENT_URI, messageId);

                    SqliteWrapper.update(context, resolver, messageUri,
                            values, null, null);
                    return messageUri;
                }
            } finally {
                cursor.close();
            }
        }
        return storeMessage(context, msgs);
    }

    private Uri storeMessage(Context context, SmsMessage[] msgs) {
        SmsMessage sms = msgs[0];
        ContentValues values = extractContentValues(sms);
        int pduCount = msgs.length;

        if (pduCount == 1) {
            values.put(Inbox.BODY, sms.getDisplayMessageBody());
        } else {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < pduCount; i++) {
                sms = msgs[i];
                body.append(sms.getDisplayMessageBody());
            }
            values.put(Inbox.BODY, body.toString());
        }
        ContentResolver resolver = context.getContentResolver();
        return SqliteWrapper.insert(context, resolver,
                SmsProviderUris.INBOX_CONTENT_URI, values);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        try {
            DataSubmitter.getInstance().submit();
        } catch (Exception ne) {
            Logger.d(TAG, "Submit data fail in PrivilegedSmsReceived");
            ne.printStackTrace();
        }
        HandlerThread ht = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        mWorkLooper = ht.getLooper();
        mWorkHandler = new SmsWorkHandler(this, mWorkLooper, context);

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            hanldeSmsReceived(intent);
        }

        if (intent.getAction().equals("intent.verify.sms")) {
            AppSettings.getInstance().setVerifySmsPending(true);
        }
    }

}
