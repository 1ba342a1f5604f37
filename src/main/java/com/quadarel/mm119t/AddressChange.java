/*
 * Turns a coordinate pair into an address string by calling a reverse-geocoding HTTP service.
 * ReadAddress passes the coordinates through GPS2TM, requests type 1 and takes the fourth
 * slash-separated piece of the response. When that piece has two words or fewer, it asks
 * failReadAddress for the same point with type 2 instead. Both methods do blocking network I/O on
 * the calling thread.
 */
package com.quadarel.mm119t;

import android.os.StrictMode;
import android.util.Log;

import com.quadarel.com.GPS2TM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

//좌표 주소변환
public class AddressChange
{
    public String ReadAddress(double X, double Y)
    {
        Log.v("MM119T", X + " AC/AC " + Y);
        StringBuffer sb = null;
        String responseStr = null;

        // Replaces the calling thread's StrictMode policy with one that permits network access, so
        // the blocking request below can run even when this is called from the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        // The request sends GPS2TM's result values, not the raw X and Y, as posX and posY; the
        // mm119t.sgis system property can override the base endpoint.
        GPS2TM gps = new GPS2TM(X, Y, 0, 3);

        double setX = gps.GetResultX();
        double setY = gps.GetResultY();

        String strType = "1";

        //url을 생성하고 url 열기
        String url = System.getProperty("mm119t.sgis", "http://sgis.kostat.go.kr/OpenAPI2/reversegeocoder.do") + "?apikey=YOUR_SGIS_API_KEY&type=" + strType + "&posX=" + setX + "&posY=" + setY + "&reqCnt=1";

        try
        {
            URL sgisURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) sgisURL.openConnection();
            conn.setConnectTimeout(10000);

            //결과 읽기
            sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
            String line;
            while ((line = br.readLine()) != null)
            {
                sb.append(line + "\n");
                Log.v("1 = ", line + "\n" );
            }
            br.close();
            responseStr = sb.toString();

            //파싱하기
            String tempStr = responseStr.replace("\"", "/");
            // Quotes become slashes, so each quoted value lands in its own piece: for {"a":"b"}
            // the pieces are "{", "a", ":", "b", "}" and tmp[3] is "b".
            String[] tmp = tempStr.split("/");
            String[] tmpA =  tmp[3].split(" ");
            // A value with at most two space-separated words, such as "A B", is replaced by the
            // result of the type 2 lookup.
            if(tmpA.length <= 2){
                tmp[3] = failReadAddress(X,Y);
            }
            return tmp[3];
        }
        catch(Exception e)
        {
            e.printStackTrace();
            e.getMessage();
            e.getStackTrace();

            // Splits the text that was already read a second time, so a failure raised after
            // reading, such as one from the fallback lookup, still returns the type 1 piece.
            String tempStr = responseStr.replace("\"", "/");

            String[] tmp = tempStr.split("/");

            tmp[3].split(" ");
            return tmp[3];
        }
    }

    public String failReadAddress(double X, double Y){

        String url = "";
        StringBuffer sb = null;
        String responseStr;

        // Sends the same request as ReadAddress but with type=2 and no StrictMode change. When it
        // is called from ReadAddress, it runs under the policy that ReadAddress already set for
        // the thread.
        GPS2TM gps = new GPS2TM(X, Y, 0, 3);

        double setX = gps.GetResultX();
        double setY = gps.GetResultY();

        //url을 생성하고 url 열기
        url = System.getProperty("mm119t.sgis", "http://sgis.kostat.go.kr/OpenAPI2/reversegeocoder.do") + "?apikey=YOUR_SGIS_API_KEY&type=2&posX=" + setX + "&posY=" + setY  + "&reqCnt=1";

        try
        {
            URL sgisURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) sgisURL.openConnection();
            conn.setConnectTimeout(10000);

            //결과 읽기
            sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
            String line;
            while ((line = br.readLine()) != null)
            {
                sb.append(line + "\n");
                Log.v("2 = ", line + "\n" );
            }
            br.close();
            responseStr = sb.toString();
        }
        catch(IOException e)
        {
            Log.e("MM119T", "IOException");
            responseStr = null;
        }

        //파싱하기
        String[] tmp = responseStr.replace("\"", "/").split("/");

        // Uses the same quote-to-slash split as ReadAddress and returns the fourth piece without
        // any word-count check.
        return tmp[3];
    }

}
