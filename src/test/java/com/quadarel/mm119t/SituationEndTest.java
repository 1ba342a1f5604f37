/*
 * Feeds MMSReceiver an SMS and a WAP push and checks that only a message from 119 with the
 * situation-ended text finishes the open main screen. pdu builds the raw SMS bytes that sms wraps
 * in an SMS_RECEIVED intent. For MMS the intent itself carries nothing; the message is read from
 * MmsStandIn, registered under the "mms" authority, and the main looper is run on so the
 * receiver's follow-up work completes.
 */
package com.quadarel.mm119t;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SituationEndTest {

    /** A GSM SMS-DELIVER PDU from a numeric sender, UCS-2 text. */
    private static byte[] pdu(String sender, String text) {
        // ByteArrayOutputStream.write keeps only the low eight bits, so each length written here
        // must fit one byte; a text of more than 127 characters would give a wrong user-data
        // length.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);              // no SMSC
        pdu.write(0x04);              // SMS-DELIVER
        // The address length counts digits, not bytes: "119" writes 3.
        pdu.write(sender.length());
        // 0x81 is the type-of-address octet that precedes the digits.
        pdu.write(0x81);
        // Digits go two per byte, so an odd count is padded with F: "119" becomes "119F".
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is stored swapped: "11" gives 0x11 and "9F" is read as "F9", giving 0xF9.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);              // protocol
        pdu.write(0x08);              // UCS-2
        // These seven fixed bytes fill the service-centre time-stamp field, which SMS-DELIVER
        // places between the coding scheme and the user-data length.
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x11, 0x30, 0x00, 0x63});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length counts octets: "상황종료" has 4 characters and gives 8.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    private static Intent sms(String sender, String text) {
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(sender, text)});
    }

    @Test
    public void smsFrom119SayingTheSituationEndedClosesTheMainScreen() throws Exception {
        MM119R_Main main = MainScreen.start(new Intent(), "01012345678");
        // The first message has the ending text from another sender and the second comes from 119
        // with another text; neither closes the screen, so both conditions are needed.
        new MMSReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("0101234", "상황종료"));
        new MMSReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("119", "출동중"));
        assertFalse(main.isFinishing());
        new MMSReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("119", "상황종료"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void mmsFrom119SayingTheSituationEndedClosesTheMainScreen() throws Exception {
        MM119R_Main main = MainScreen.start(new Intent(), "01012345678");
        Robolectric.setupContentProvider(MmsStandIn.class, "mms");
        new MMSReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED"));
        // Advances the main looper's clock by four seconds so work the receiver scheduled there
        // within that span runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(main.isFinishing());
    }

    /** The phone's MMS store with one message from 119: "상황종료". */
    public static class MmsStandIn extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Address queries are answered first, always with sender 119, whatever the message id.
            if (uri.getPath().endsWith("/addr")) {
                MatrixCursor addr = new MatrixCursor(new String[] {"address"});
                addr.addRow(new Object[] {"119"});
                return addr;
            }
            if (uri.getPath().startsWith("/part")) {
                MatrixCursor part = new MatrixCursor(new String[] {"mid", "_id", "ct", "_data", "text"});
                // The part's mid 7 matches the one message id returned below, and its text lies in
                // the "text" column with no _data file.
                part.addRow(new Object[] {"7", "1", "text/plain", null, "상황종료"});
                return part;
            }
            // Any other path, such as the message list itself, returns a single message with id 7.
            MatrixCursor mms = new MatrixCursor(new String[] {"_id"});
            mms.addRow(new Object[] {"7"});
            return mms;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
