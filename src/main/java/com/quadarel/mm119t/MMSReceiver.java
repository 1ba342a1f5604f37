/*
 * Watches incoming SMS and MMS for a message whose sender is exactly "119" and whose whole body is
 * "상황종료". When such a message arrives, this package's process is running and MM119R_Main has a
 * live instance, it asks that instance to finish with the reason "문자종료". An SMS is decoded
 * straight from the broadcast's PDUs. For MMS, the receiver waits four seconds, reads the newest
 * row of the MMS provider, looks up that row's sender in its addr table and its text/plain part in
 * the part table, and applies the same test. _context is set on every broadcast and is used later
 * by the delayed MMS work.
 */
package com.quadarel.mm119t;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony.Mms.Addr;
import android.provider.Telephony.Mms.Part;
import android.telephony.gsm.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.List;

public class MMSReceiver extends BroadcastReceiver {

    private Context _context;
    private final String CHECK_PACKAGE_NAME = "com.quadarel.mm119t";

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Stored in a field because the MMS lookups run later from the Handler and need a Context
        // then.
        this._context = context;

        // Every other action this receiver gets is treated as an MMS arrival.
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            parseSMS(intent);
            return;
        }

        //mms
        Runnable r = new Runnable() {
            public void run() {
                parseMMS();
            }
        };
        Handler h = new Handler();
        // The newest MMS row is read only after four seconds, so if the new message is not stored
        // by then, the previous newest message is checked instead.
        h.postDelayed(r, 4000);
    }

    /**
     * Compares the name exactly with each entry from getRunningAppProcesses, and returns false
     * when no entry matches.
     */
    public static boolean isRunningProcess(Context context, String processName) {
        ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = actvityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo rti : procList) {
            if (rti.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    private void parseSMS(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            SmsMessage[] messages;
            // A missing bundle or "pdus" extra throws here, the catch below swallows it, and
            // nothing else happens.
            Object[] pdus = (Object[]) bundle.get("pdus");
            messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            // Only the first PDU is checked, so a body split over several PDUs is compared using
            // its first part alone.
            if (messages.length > 0) {
                Date date = new Date(messages[0].getTimestampMillis());
                String strSenderNo = messages[0].getOriginatingAddress();
                String strBody = messages[0].getMessageBody();

                // Both values must match exactly, so "상황종료 " with a trailing space does not pass.
                // A null sender throws here and is caught below.
                if(strSenderNo.equals("119") && strBody.equals("상황종료") ) {
                    if (isRunningProcess(_context, CHECK_PACKAGE_NAME) && MM119R_Main.mActivity != null)
                        MM119R_Main.mActivity.doFinish("문자종료");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMMS() {
        ContentResolver cr = _context.getContentResolver();
        String[] proj = {
                "_id",
        };
        // Putting "limit 1" after the descending _id sort makes the provider return only the
        // newest MMS row.
        Cursor query = cr.query(Uri.parse("content://mms"), proj, null, null, "_id desc limit 1");
        if(query.getCount() == 0){
            query.close();
            return ;
        }

        query.moveToFirst();
        String mId = query.getString(query.getColumnIndex("_id"));
        query.close();
        Log.i("MMSReceiver.java | parseMMS", mId);

        String number = parseNumber(mId);
        String body = parseMessage(mId);
        Log.i("MMSReceiver.java | parseMMS", "|"+number+"|"+body);

        // 주소나 본문이 없는 MMS는 null이 올 수 있음
        if("119".equals(number) && "상황종료".equals(body) ) {
            if (isRunningProcess(_context, CHECK_PACKAGE_NAME) && MM119R_Main.mActivity != null)
                MM119R_Main.mActivity.doFinish("문자종료");
        }
    }

    private String parseNumber(String mId) {
        Uri messageUri = Uri.parse(MessageFormat.format("content://mms/{0}/addr", mId ));
        String[] projection = { Addr.ADDRESS };
        // Keeps only this message's addr rows of type 137, and the ascending sort with limit 1
        // takes the one with the lowest _id.
        String selection = Addr.MSG_ID+" = ? and "+Addr.TYPE + " = 137";
        String[] selectionArgs = {mId};
        String sortOrder = "_id asc limit 1";

        Cursor query = _context.getContentResolver().query(messageUri, projection, selection, selectionArgs, sortOrder);
        if(query.getCount() == 0){
            query.close();
            return null;
        }
        query.moveToFirst();
        String number = query.getString(query.getColumnIndex(Addr.ADDRESS));
        query.close();
        return number;
    }

    private String parseMessage(String mId) {
        Uri uri = Uri.parse("content://mms/part");
        String[] proj = {
                Part.MSG_ID,
                Part._ID,
                Part.CONTENT_TYPE,
                Part._DATA,
                Part.TEXT
        };
        // No selection is passed, so the parts of every stored MMS are fetched, and the loop
        // filters them by MSG_ID.
        Cursor query = _context.getContentResolver().query(uri, proj, null, null, null);
        Log.i("MMSReceiver.java | parseMessage","|mms 메시지 갯수 : " + query.getCount()+"|");

        if(query.getCount() == 0){
            query.close();
            return null;
        }

        String body = null;
        query.moveToFirst();
        while (!query.isAfterLast()) {

            if (mId.equals(query.getString(query.getColumnIndex(Part.MSG_ID)))) {
                String _id = query.getString(query.getColumnIndex(Part._ID));

                String contentType = query.getString(query.getColumnIndex(Part.CONTENT_TYPE));
                // Only text/plain parts are used. If a message has several, body is overwritten
                // each time, so the last one in cursor order wins.
                if ("text/plain".equals(contentType)) {
                    String data = query.getString(query.getColumnIndex(Part._DATA));
                    // An empty _data column means the text is stored inline in the text column.
                    // Otherwise the part is read as a stream through parseMessageWithPartId.
                    body = (TextUtils.isEmpty(data)) ? query.getString(query.getColumnIndex(Part.TEXT)) : parseMessageWithPartId(_id);
                }

            }
            query.moveToNext();
        }
        query.close();
        return body;
    }

    /**
     * Reads the part as UTF-8 and joins its lines with '\n'. If an IOException occurs, it returns
     * whatever was read so far, which is an empty string when the stream cannot be opened.
     */
    private String parseMessageWithPartId(String id) {
        Uri partURI = Uri.parse("content://mms/part/" + id);
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = _context.getContentResolver().openInputStream(partURI);
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String temp = reader.readLine();
                while (temp != null) {
                    sb.append(temp);
                    temp = reader.readLine();
                    // The separator is added only when another line follows, so "a\nb\n" is
                    // returned as "a\nb".
                    if (temp != null) sb.append('\n');
                }
            }
        } catch (IOException e) {
            Log.d("MM119T", "IOException Error");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("MM119T", "no inputstream");
                }
            }
        }
        return sb.toString();
    }
}
