/*
 * Sends form data to a server and turns its XML reply into a string map, optionally driving
 * progress and spinner dialogs. MMT119HttpSendMsg wraps JSON fields in an XML request and posts it
 * with the Apache client. MMT119HttpSendFile posts the same fields plus an image byte array or a
 * video file as a multipart body over HttpURLConnection. Both check connectivity first, pass each
 * value through seedFunc, parse the reply with xmlTohash and report failures under the key RESULT.
 * The dialogShow flag gates every dialog update, each posted to the JsToNative handler, and Total
 * carries upload progress to those posted tasks.
 */
package com.quadarel.customWebView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.quadarel.mm119t.MM119R_Main;
import com.quadarel.seed.Seedx;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MMT119Http
{
    //다이얼로그 표시 여부
    private boolean dialogShow = true;
	
	/**
	 * Last whole-number upload percent. It is read inside the task that progressSetValue posts, so
	 * the dialog gets the value current when that task runs, not when it was posted.
	 */
	int Total = 0;

    //네트워크 체크
    private boolean NetWorkCheck()
    {
		try { 
			// Wi-Fi or mobile counts as online when connected or still connecting. A null from
			// getNetworkInfo ends in the catch below, which gives false.
			ConnectivityManager cm = (ConnectivityManager)MM119R_Main.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

			if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ||
			   cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING) {
				return true;
			}

			// 모바일 네트워크 연결상태 조사
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
		        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) {
		        //네트워크 연결
		      return true;
			}
		}
		catch (NullPointerException e) { 
			// 네트워크 정보를 얻을 수 없으면 미연결로 처리
		} 

        return false;
    }

    //정보전송
	public HashMap<String, String> MMT119HttpSendMsg(String url , String serviceName , JSONObject jsObject , boolean dialogShowBool)
	{
		InputStream	in			= null;
        // Kept in a shared field, so it also governs dialogs for a later MMT119HttpSendFile call
        // on this instance, which never sets it.
        dialogShow  = dialogShowBool;

		HashMap<String, String> hash	= new HashMap<String, String>();
		HttpClient client				= new DefaultHttpClient();

        // This path returns before the try, so the client is shut down here because the finally
        // below will not run.
        if(!NetWorkCheck())
        {
            hash.put("RESULT", "NETWORKNOTCONNECT");
            client.getConnectionManager().shutdown();
            return hash;
        }
		try
		{
			StringBuffer sb	= new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			sb.append("<WDS>");
			sb.append("<Set name=\"XmlRequest\" version=\"1.0\">");
			// The service name and each key become markup, so they are escaped with htmlEncode;
			// values are not escaped but go through seedFunc.
			sb.append("<Service key=\"\" name=\"" + TextUtils.htmlEncode(serviceName) + "\" version=\"1.0\">");
			sb.append("<Values>");

			Iterator<String> keys = jsObject.keys();
			while( keys.hasNext() )
			{
				String key = keys.next();
				String tagName = TextUtils.htmlEncode(key);
				// Example: {"A":"x"} adds <A> holding seedFunc("x"), while an empty value stays an
				// empty element.
				sb.append("<"+tagName+">" + seedFunc(jsObject.getString(key)) + "</"+tagName+">");
			}
			// Attachment flag: this request always carries "0", where the multipart upload sends
			// "1".
			sb.append("<ATCHMNFL_AT>" + seedFunc("0") + "</ATCHMNFL_AT>");
			sb.append("</Values>");
			sb.append("</Service>");
			sb.append("</Set>");
			sb.append("</WDS>");

			HttpParams params = client.getParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setUserAgent(params, System.getProperty("http.agent"));
			// Connect and read each time out after 15 seconds. A read timeout surfaces as
			// SocketTimeoutException and is reported under RESULT.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
	        HttpConnectionParams.setSoTimeout(params, 15000);

			HttpPost httpPost		= new HttpPost(url);
	        StringEntity entity		= new StringEntity(sb.toString(), "UTF-8");
	        httpPost.setHeader("Content-Type", "application/xml; charset=utf-8");
			httpPost.setEntity(entity);
	        HttpResponse httpResonse	= client.execute(httpPost);
	        HttpEntity httpEntity	= httpResonse.getEntity();

	        // The whole body is read as UTF-8 text and wrapped back into a stream for the pull
	        // parser. If parsing fails, xmlTohash returns null and that null is what the caller
	        // gets.
	        String xml_string	= EntityUtils.toString(httpEntity, "UTF-8");
	        in					= new ByteArrayInputStream(xml_string.getBytes("UTF-8"));
	        hash				= xmlTohash(in);

	        in.close();
	        dismissAll();
		}
		catch (JSONException e)
		{
			// Each failure path returns the map as it stood before the failure, normally the empty
			// one made at the start, with only RESULT set.
			hash.put("RESULT", "JSONException");
	        dismissAll();
		}
		catch (SocketTimeoutException e)
		{
			hash.put("RESULT", "SocketTimeoutException");
	        dismissAll();
		}
		catch (IOException e)
		{
			hash.put("RESULT", "IOException");
	        dismissAll();
		}
		finally
		{
			// Runs on success and on every caught failure, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
		return hash;
	}

	//첨부파일 전송
	public HashMap<String, String> MMT119HttpSendFile(String url , File file, byte[] data , JSONObject jsObject) throws IOException
	{
		InputStream in							= null;
		DataOutputStream outStream				= null;
		HttpURLConnection serverConnection		= null;
		// Fixed multipart delimiter. Each part below starts with "--" plus this value, and the
		// body ends with it followed by "--".
		final String boundary					= "--boundary_25_12345";
		HashMap<String, String> hash			= new HashMap<String, String>();

        if(!NetWorkCheck())
        {
            hash.put("RESULT", "NETWORKNOTCONNECT");
            return hash;
        }
		try
		{
			URL tmpURL = new URL(url);
			serverConnection = (HttpURLConnection)tmpURL.openConnection();
			serverConnection.setDoInput(true);
			serverConnection.setDoOutput(true);
			serverConnection.setUseCaches(false);
			serverConnection.setRequestMethod("POST");

			serverConnection.setRequestProperty("Connection", "close");
			serverConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=\""+boundary+"\"");
			// Both timeouts are 60 seconds, four times the message call's limit.
			serverConnection.setConnectTimeout(1000 * 60);
			serverConnection.setReadTimeout(1000 * 60);

			outStream = new DataOutputStream(serverConnection.getOutputStream());

			Iterator<String> keys = jsObject.keys();
			while( keys.hasNext() )
			{
				String key = keys.next();

				outStream.writeBytes("--" + boundary + "\r\n");

		        // Checked on every key, so MSFRTN_KN_CODE must be present or getString throws
		        // JSONException. When it holds that code, it is replaced in the caller's own
		        // object with "", which seedFunc sends as an empty value.
		        if(jsObject.getString("MSFRTN_KN_CODE").equals("16385")) //16385 코드는 빈 값으로 전송
		        {
		        	jsObject.put("MSFRTN_KN_CODE", "");
		        }
		        // Each part header is just the key as the Content-Disposition value, then a blank
		        // line and the transformed value.
		        outStream.writeBytes("Content-Disposition: " + key + "\r\n\r\n" + seedFunc(jsObject.getString(key))  + "\r\n");
			}

			outStream.writeBytes("--" + boundary + "\r\n");
	        outStream.writeBytes("Content-Disposition: ATCHMNFL_AT"+ "\r\n\r\n" + seedFunc("1") + "\r\n");

			outStream.writeBytes("--" + boundary + "\r\n");
			// Type flag: "1" for the byte array, "2" for the file. The byte array wins when both
			// are given.
			if(data != null)
			{
				outStream.writeBytes("Content-Disposition: ATCHMNFL_TY1" + "\r\n\r\n" + seedFunc("1") + "\r\n");
			}
			else if(file != null)
			{
				outStream.writeBytes("Content-Disposition: ATCHMNFL_TY1" + "\r\n\r\n" + seedFunc("2") + "\r\n");
			}
			outStream.writeBytes("--" + boundary + "\r\n");

			if(data != null)
			{
				 // The raw payload follows its Content-Type line without transformation.
				 outStream.writeBytes("Content-Type: image" + "\r\n\r\n"  );

			     outStream.write(data);
			}
			else if(file != null)
			{
				outStream.writeBytes("Content-Type: video" + "\r\n\r\n"  );

				// Reads chunks of at most 1024 bytes. bufferSize follows the bytes left, so the
				// last chunk is short; at end of file it is 0, a read of length 0 returns 0 and
				// the loop stops.
				FileInputStream fis		= new FileInputStream(file);
				int bytesRead, bytesAvailable, bufferSize;
				int maxBufferSize		= 1024;

				bytesAvailable			= fis.available();
				bufferSize				= Math.min(bytesAvailable, maxBufferSize);
				byte[] buffer			= new byte[bufferSize];

				// available() gives the bytes left in the file, so each chunk adds 100 / (size /
				// 1024) percent. For example, 10240 bytes is 10 chunks of 10%. The integer
				// division makes the step round up for sizes that are not multiples of 1024. An
				// empty file has no chunk and goes at once to 100.
				bytesRead				= fis.read(buffer, 0, bufferSize);

				//버퍼 한 번당 진행률
				float resultCount		= (bufferSize == 0) ? 100f : 100f / (bytesAvailable / bufferSize);
				float setNum			= 0f;

				// Example: a 1000-byte file gives bufferSize 1000 and a step of 100 / (1000 /
				// 1000) = 100. One chunk runs, setNum reaches 100, Total becomes 100 and the block
				// after the loop is skipped.
				while (bytesRead > 0)
				{
					outStream.write(buffer, 0, bufferSize);
					setNum				+= resultCount;

					// Only the field is updated inside the loop; no dialog update is posted from
					// here.
					if((int)setNum > 0)
					{
						Total			= (int) setNum;
					}

					bytesAvailable		= fis.available();
					bufferSize			= Math.min(bytesAvailable, maxBufferSize);
					bytesRead			= fis.read(buffer, 0, bufferSize);
				}

				// setNum stays under 100 only when the file is empty and no chunk ran. Total is
				// then forced to 100 and one dialog update is posted.
				if((int)setNum < 100)
				{
					Total				= 100;
					progressSetValue(100);
				}
				fis.close();
			}
			outStream.writeBytes("\r\n");
			outStream.writeBytes("--" + boundary + "--" + "\r\n");
			outStream.flush();

			in = serverConnection.getInputStream();

        	hash = xmlTohash(in);

        	if (in != null) {
				in.close();
			}
        	outStream.close();
           	if (serverConnection != null) {
           		serverConnection.disconnect();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			hash.put("RESULT", "JSONException");
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			hash.put("RESULT", "SocketTimeoutException");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			hash.put("RESULT", "IOException");
		}
		finally {
			// Also runs after the success path has already closed these, so every exit releases
			// them. An IOException from close here leaves the method, which is why it declares
			// throws IOException.
			if (in != null) {
				in.close();
			}
			if (outStream != null) {
				outStream.close();
			}
			if (serverConnection != null) {
				serverConnection.disconnect();
			}
		}
		return hash;
	}

	private void progressHandlerPost()
	{
		if(dialogShow)
		{
            // Toggles the progress dialog on the handler's thread. It hides the dialog when shown,
            // otherwise shows it reset to 0, and a missing dialog is left alone.
            JsToNative.gethandler().post(new Runnable() {

    			@Override
    			public void run() {

    				if(JsToNative.getJsProgressDialog() == null)
    				{

    				}
    				else
    				{
        				if(JsToNative.getJsProgressDialog().isShowing())
        				{
        					JsToNative.getJsProgressDialog().dismiss();
        				}
        				else
        				{
        					JsToNative.getJsProgressDialog().show();
        					JsToNative.getJsProgressDialog().setProgress(0);
        				}
    				}

    			}
    		});
        }
	}

	private void progressSetValue(int val)
	{
		if(dialogShow)
		{
			JsToNative.gethandler().post(new Runnable() {

				@Override
				public void run()
				{
					// Sets the bar from Total as read at run time.
					JsToNative.getJsProgressDialog().setProgress(Total);
				}
			});
        }
	}

	private void progressSetMsg(final String val)
	{
		if(dialogShow)
		{
			JsToNative.gethandler().post(new Runnable() {

				@Override
				public void run()
				{
					// val is final so the posted task can use it after this method returns.
					JsToNative.getJsProgressDialog().setMessage(val);
				}
			});
        }
	}

	private void progressSpinner()
	{
		if(dialogShow)
		{
			JsToNative.gethandler().post(new Runnable() {

				@Override
				public void run()
				{
					// Toggles the spinner, setting its waiting message before showing it.
					if(JsToNative.getJsSpinnerDialog().isShowing())
    				{
    					JsToNative.getJsSpinnerDialog().dismiss();
    				}
    				else
    				{
    					JsToNative.getJsSpinnerDialog().setMessage("응답을 기다립니다." );
    					JsToNative.getJsSpinnerDialog().show();
    				}
				}
			});
        }
	}

	private void dismissAll()
	{
		if(dialogShow)
		{
			JsToNative.gethandler().post(new Runnable() {

				@Override
				public void run()
				{
					// Both dialogs are dismissed only when the spinner is showing; a progress
					// dialog shown on its own stays up.
					if(JsToNative.getJsSpinnerDialog().isShowing())
    				{
						JsToNative.getJsSpinnerDialog().dismiss();
						JsToNative.getJsProgressDialog().dismiss();
    				}
				}
			});
        }
	}

	private String seedFunc(String str)
	{
		String tmp_result = "";
		
		// Empty input returns "" without calling Seedx. An UnsupportedEncodingException from
		// EncryptByte also yields "".
		if(str.length() == 0)
		{
			return "";
		}
		
		Seedx seed = new Seedx();
		try {
			tmp_result = seed.EncryptByte(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return tmp_result;
	}

	private JSONObject xmlTojson(InputStream in)
 	{
        // Same walk as xmlTohash, but into a JSONObject; the local map is filled too but not
        // returned. A null text makes put remove that key, and any parse, JSON or IO error returns
        // null.
        JSONObject jsObject		= new JSONObject();
        String tag;

        try
        {
            HashMap<String, String> hash	= new HashMap<String, String>();
            XmlPullParserFactory factory	= XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp				= factory.newPullParser();
            xpp.setInput( in, "UTF-8" );

            int eventType					= xpp.getEventType();

            while( eventType != XmlPullParser.END_DOCUMENT )
            {
                switch( eventType )
                {
                    case XmlPullParser.START_TAG:
                        tag				= xpp.getName();
                        xpp.next();
                        hash.put(tag, xpp.getText());
                        jsObject.put(tag, xpp.getText());
                    break;

                    default:
                    break;
                }
                eventType = xpp.next();
            }
            return jsObject;
        }
        catch( XmlPullParserException e )
        {
        	Log.e("MM119T","XmlPullParserException");
            return null;
        }
        catch (JSONException e)
        {
        	Log.e("MM119T","JSONException");
        	return null;
		}
        catch (IOException e)
        {
        	Log.e("MM119T","IOException");
        	return null;
		}
	}

	private HashMap<String, String> xmlTohash(InputStream in)
	{
	    String tag;
	    HashMap<String, String> hash	= new HashMap<String, String>();

	    try {

	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        // With namespace awareness on, getName gives local names, so keys are stored without
	        // prefixes.
	        factory.setNamespaceAware(true);
	        XmlPullParser xpp = factory.newPullParser();
	        xpp.setInput( in, "UTF-8" );

	        int eventType = xpp.getEventType();

	        while( eventType != XmlPullParser.END_DOCUMENT )
	        {
	            switch( eventType )
	            {
	                case XmlPullParser.START_TAG:
	                    // For each start tag the parser steps one event and stores that event's
	                    // text. <RESULT>OK</RESULT> gives RESULT→"OK". A tag followed by another
	                    // start tag or by its own end tag maps to null, and a repeated tag keeps
	                    // its last value. Because this next() consumes the following event, a
	                    // start tag directly after another start tag is not recorded on its own.
	                    tag				= xpp.getName();
	                    xpp.next();
	                    String str		= xpp.getText();
	                    hash.put(tag, str);
	                    break;

	                default:
	                	break;
	            }
	            eventType = xpp.next();
	        }
	        return hash;
	    }
	    catch( XmlPullParserException e )
	    {
	    	Log.e("MM119","XmlPullParserException");
			return null;
	    }
	    catch (IOException e)
	    {
	    	Log.e("MM119","IOException");
			return null;
		}

	}
}
