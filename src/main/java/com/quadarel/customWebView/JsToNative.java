/*
 * Connects JavaScript in a WebView page to native Android features. The page calls the
 * @JavascriptInterface methods. These read device state (GPS, Wi-Fi, locale, accessibility), pass
 * actions on to the hosting activity, or start camera and gallery activities. Replies that cannot
 * be returned directly are sent by loading a "javascript:" URL that calls a page function by name.
 * A report goes through SendToServer: MM119SendType reshapes its JSON, a background task sends it
 * with or without an attachment, and requestResult hides the spinner and passes the server's
 * result map to the page callback. The activity passed in must be an MM119R_Main, because most
 * methods cast to it.
 */
package com.quadarel.customWebView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JavascriptInterface;

import com.quadarel.mm119t.MM119R_Main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.CharBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JsToNative {

	/**
	 * Created when the class is initialized, so it posts to that thread's looper. Dialog and
	 * loadUrl work is routed through it so that it runs there and not on the JavaScript bridge
	 * thread.
	 */
	private static final Handler handler = new Handler();

	private SystemWebView mWebView;
	private Activity mContent;
	/**
	 * Callback name from the latest SendToServer call. Each SendToServerA copies it when
	 * constructed, so a later call cannot change the callback of a send already running.
	 */
	private String funcName;
	private MMT119Http mm119http;
	private MM119TCordovaWebView mm119Webview;

	/**
	 * Static and replaced by every constructor call, so the static getter returns the dialog of
	 * the most recently built instance.
	 */
	private static ProgressDialog JsSpinnerDialog;
	public static ProgressDialog getJsSpinnerDialog(){ return JsSpinnerDialog;}

	private static ProgressDialog JsProgressDialog;
	public static ProgressDialog getJsProgressDialog(){ return JsProgressDialog;}

	/**
	 * Only the keys matter here: MM119SendType copies values under these keys unchanged. Because
	 * the map is filled in the constructor, MM119SendType treats every key as unknown until an
	 * instance exists.
	 */
	private static HashMap<String, String> defaultTagName = new HashMap<String, String>();
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes. It is used as the capture size limit and exposed
	 * through getMaxFileSize.
	 */
	private static int maxFileSize = 20 * 1024 * 1024;

	public static Handler gethandler(){
		return handler;
	}


	public JsToNative(Activity mContent, SystemWebView mWebView, MM119TCordovaWebView mm119Webview) {
		this.mContent = mContent;
		this.mWebView = mWebView;
		this.mm119Webview = mm119Webview;
		// Both dialogs are cancelable, so the user can dismiss a spinner that the page never
		// hides.
		JsSpinnerDialog = new ProgressDialog(mContent);
		JsSpinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		JsSpinnerDialog.setMessage("잠시만기다려주세요.");
		JsSpinnerDialog.setCancelable(true);

		JsProgressDialog = new ProgressDialog(mContent);
		JsProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		JsProgressDialog.setMessage("잠시만기다려주세요.");
		JsProgressDialog.setCancelable(true);


		// Rebuilding the map on each construction only overwrites the same keys with the same
		// values.
		defaultTagName.put("STTEMNT_TY_CODE","신고유형코드");
		defaultTagName.put("STTEMNT_TY_DETAIL_CODE","신고유형상세코드");
		defaultTagName.put("MSFRTN_KN_CODE","재난종별코드");
		defaultTagName.put("APLCNT_TELNO","신고자전화번호");
		defaultTagName.put("STTEMNT_CN","신고내용");
		defaultTagName.put("GPS_CRDNT_TY","측위유형");
		defaultTagName.put("GPS_X","GPS_X");
		defaultTagName.put("GPS_Y","GPS_Y");
		defaultTagName.put("ATCHMNFL_AT","첨부파일 여부, 갯수");
		defaultTagName.put("ADDR_TY","주소구분");
		defaultTagName.put("ATCHMNFL_TY1","첨부파일 타입");
		defaultTagName.put("ATCHMNFL_NM1","파일명");
		defaultTagName.put("ATCHMNFL_1","첨부파일 파일(Base64)");
		defaultTagName.put("RN_MGR_NO","도로명관리번호");
		defaultTagName.put("UNDGRND_SE","지하구분");
		defaultTagName.put("BULD_MNNM","건물 본번");
		defaultTagName.put("BULD_SLNO","건물 부번");
		defaultTagName.put("BULD_NM","건물명");
		defaultTagName.put("OCCRRNC_TIME","발생시간");
		defaultTagName.put("ETC_ADDR","상세주소");
		defaultTagName.put("CTRD_CODE","시도코드");
		defaultTagName.put("SIGNGU_CODE","군구코드");
		defaultTagName.put("DONG_CODE","동코드");
		defaultTagName.put("LI_CODE","리코드");
		defaultTagName.put("MNTN_AT","산 여부");
		defaultTagName.put("MNNM","주번지");
		defaultTagName.put("SLNO","부번지");
		defaultTagName.put("ZIP","우편번호");
		defaultTagName.put("APLCNT_NM","신고자명");
		defaultTagName.put("MSFRTN_CL_CODE","재난구분코드");
		defaultTagName.put("MEDIA_SN","매체 신고 일련번호");
		defaultTagName.put("MEDIA_ID","매체 ID");
		defaultTagName.put("ATCHMNFL_URL","URL 방식의 첨부파일");

		mm119http = new MMT119Http();

	}

	@JavascriptInterface
	public String getAppVer(){
		return ((MM119R_Main)mContent).getAppVer();
	}

	@JavascriptInterface
	public void disMissProgress(){
		// Bridge methods are called off the UI thread, so the dialog dismiss is posted to the
		// handler.
		handler.post(new  Runnable() {
            @Override
            public void run() {
				if (JsSpinnerDialog != null) {
					JsSpinnerDialog.dismiss();
				}
            }
        });

	}

	@JavascriptInterface
	public void showProgress(){
		handler.post(new  Runnable() {
			@Override
			public void run() {
				if (JsSpinnerDialog != null) {
					JsSpinnerDialog.show();
				}
			}
		});

	}

	/**
	 * The bridge returns the boolean as the string "true" or "false".
	 */
	@JavascriptInterface
	public String getAccessibility(){
		AccessibilityManager accessibilityManager = (AccessibilityManager) mContent.getSystemService(Context.ACCESSIBILITY_SERVICE);
		boolean accessibilityEnabled = accessibilityManager.isEnabled();
		return accessibilityEnabled +"";
	}

	@JavascriptInterface
	public void doAgree(String agreeValue){
		((MM119R_Main)mContent).doAgree(agreeValue);
	}
	@JavascriptInterface
	public void MM119R_Finish(){
		((MM119R_Main)mContent).doFinish("버튼으로 종료.");

	}
	@JavascriptInterface
	public void doReport(final String buttonType){
		// Posted to the WebView so the activity call runs on the view's thread.
		mWebView.post(new Runnable() {
			public void run() {
				((MM119R_Main)mContent).doReport(buttonType);
			}
		});
	}

	@JavascriptInterface
	public void setAgree(){
		mWebView.post(new Runnable() {
			public void run() {
				((MM119R_Main)mContent).setAgree();
			}
		});
	}
	@JavascriptInterface
	public void NotiCancel(){
		((MM119R_Main)mContent).getNotiManager().cancelAll();
	}
	/**
	 * Stores the callback name on mm119Webview first, then launches the camera with the activity's
	 * image request code.
	 */
	@JavascriptInterface
	public void getCaptureImage(String callback){
		mm119Webview.setCallback(callback);
		image();
	}
	@JavascriptInterface
	public void getCaptureVideo(String callback){
		mm119Webview.setCallback(callback);
		video();
	}
	@JavascriptInterface
	public void getAlbumImage(String callback){
		mm119Webview.setCallback(callback);
		// album treats 1 as image and any other value as video.
		album(1);
	}

	@JavascriptInterface
	public void getAlbumVideo(String callback){
		mm119Webview.setCallback(callback);
		album(2);
	}

	@JavascriptInterface
	public void gpsIsOnOff(final String func){
		LocationManager locationManager = (LocationManager) mContent.getSystemService(Context.LOCATION_SERVICE);
		// The result reaches the page asynchronously as a quoted string: "true" or "false" is
		// passed to the named function.
		final boolean OnOff = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		mWebView.post(new Runnable() {
			public void run() {
			mWebView.loadUrl("javascript:(function(){"
							+ func + "('" + OnOff + "')"
							+ "}())"
					);
			}
		});
	}

	@JavascriptInterface
	public void gpsActive(){

		Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		mContent.startActivity(myIntent);
	}

	@JavascriptInterface
	public String getPhoneNumber(){
		return ((MM119R_Main)mContent).getPhoneNumber();
	}

	@JavascriptInterface
	public String getLanguage(){
		Locale systemLocale = mContent.getResources().getConfiguration().locale;
		String localeLanguage = systemLocale.getLanguage();
		return localeLanguage;
	}
	@JavascriptInterface
	public String getStatus(){
		return ((MM119R_Main)mContent).getStatus();
	}

	/**
	 * Collects network, GPS and location data on the WebView's thread. It then calls func with one
	 * object holding wifi and gps as "ON"/"OFF", coordinates, phone number, accuracy, GPS_CRDNT_TY
	 * and ADDR_TY.
	 */
	@JavascriptInterface
	public void getOnOffStatus(final String func){
		mWebView.post(new Runnable() {
			public void run() {
				ConnectivityManager connManager = (ConnectivityManager) mContent.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				String m1 = "";
				String m2 = "";
				String m3 = "";
				boolean str_wifi;
				boolean str_gps;


				if (mWifi.isConnectedOrConnecting()) {
					m1 = "isConnectedOrConnecting";
				} else {
					m1 = "not";
				}
				if (mWifi.getState() == NetworkInfo.State.CONNECTED) {
					m2 = m1.concat("State.CONNECTED");
				} else {
					m2 = m1.concat("not");
				}
				if (mWifi.getState() == NetworkInfo.State.CONNECTING) {
					m3 = m2 + "State.CONNECTING";
				} else {
					m3 = m2 + "not";
				}

				WifiManager manager = (WifiManager) mContent.getSystemService(Activity.WIFI_SERVICE);
				str_wifi = manager.isWifiEnabled();
				LocationManager m_lmService= (LocationManager) mContent.getSystemService(Context.LOCATION_SERVICE);
				str_gps = m_lmService.isProviderEnabled(LocationManager.GPS_PROVIDER);
				String gps   ="`";
				String wifi = "";

				if(str_gps){
					gps = "ON";
				}else{
					gps = "OFF";
				}
				if(str_wifi){
					wifi = "ON";
				}else{
					wifi = "OFF";
				}


				Location lo =	((MM119R_Main)mContent).getLocation();

				float accuracy = 0;
				String y = "";
				String x = "";
				String gs = "";

				// A coordinate of exactly 0 is treated as absent and left as an empty string. With
				// no location at all, both stay empty and accuracy stays 0.
				if(lo != null) {
					if (lo.getLatitude() != 0) {
						y =  y + lo.getLatitude();
					}
					if (lo.getLongitude() != 0) {
						x =  x + lo.getLongitude();
					}
					accuracy = lo.getAccuracy();
				}
				gs = ((MM119R_Main)mContent).getGPSTY();

				String phonenumber = ((MM119R_Main)mContent).getPhoneNumber();
				String addrTy = "";

				// ADDR_TY depends only on latitude. For example, a null location leaves y as "",
				// giving "0"; any nonzero latitude gives "4".
				if(y.equals("")){
					addrTy = "0";
				}else {
					addrTy = "4";
				}

				mWebView.loadUrl("javascript:(function(){"
								+ "var json = {"
								+ "wifi		: '" + wifi  + "',"
								+ "gps		: '" + gps  + "',"
								+ "y		: '" + y  + "',"
								+ "x		: '" + x + "',"
								+ "phonenumber : '" + phonenumber + "',"
								+ "accuracy : '" + accuracy + "',"
								+ "GPS_CRDNT_TY : '" + gs + "',"
								+ "ADDR_TY : '" + addrTy + "',"
								+ "};"
								+ func + "(json);"
								+ "})()"
				);
			}
		});
	}

	@JavascriptInterface
	public void ServiceOnOff(final String state){
		// Only "off" and "on" do anything. The getIsLService flag keeps polling from being stopped
		// or started twice, and other values are ignored.
		if(state.equals("off")){
			if(((MM119R_Main)mContent).getIsLService()){
				((MM119R_Main)mContent).getService().stopPolling();
				((MM119R_Main)mContent).setIsLService(false);
			}
		}else if(state.equals("on")){
			if(!((MM119R_Main)mContent).getIsLService()) {
				((MM119R_Main) mContent).getService().startPolling(mContent);
				((MM119R_Main)mContent).setIsLService(true);
			}
		}
	}

	@JavascriptInterface
	public void showToast(String text){
		// A null from the page becomes an empty toast text.
		if(text == null){
			text = "";
		}
		((MM119R_Main)mContent).showToast(text);
	}

	@JavascriptInterface
	public void setAgreeAutoLoctionReport(String commend){
		// Only the exact strings "true" and "false" change the setting; anything else leaves it as
		// it was.
		if(commend.equals("true")){
			((MM119R_Main)mContent).setAgreeAutoLoctionReport(true);
		}else if(commend.equals("false")) {
			((MM119R_Main)mContent).setAgreeAutoLoctionReport(false);
		}
	}

	@JavascriptInterface
	public void compulsionSendLocation(){
		if(((MM119R_Main)mContent).getService() != null){
			((MM119R_Main)mContent).getService().compulsionSendLocation();
		}
	}

	@JavascriptInterface
	public void getRSPNMSG(){
		if(((MM119R_Main)mContent).getService() != null){
			((MM119R_Main)mContent).getService().getRSPNMSG();
		}
	}

	@JavascriptInterface
	public void SendToServer(final String jsonString, String urlBO, final String funcName) throws JSONException {
		// An empty urlBO resets the attachment state on mm119Webview (file, image bytes, video
		// string) before sending.
		if(urlBO.equals("")){
			mm119Webview.setFile();
			mm119Webview.setImageByte();
			mm119Webview.setVideoString("");
	    }
		// Must be set before SendToServerA is created, because that class copies the field in its
		// initializer.
		this.funcName = funcName;
		handler.post(new  Runnable() {
			@Override
			public void run() {
				// The spinner is shown through the page's own bridge object, window.MM119T, which
				// leads back to showProgress.
				mWebView.loadUrl("javascript:(function(){window.MM119T.showProgress();})()");
			}
		});
		// execute runs doInBackground off the UI thread. The result goes to the page through
		// requestResult, not onPostExecute.
		SendToServerA stsa = new SendToServerA();
		stsa.execute(jsonString);

	}

	private class SendToServerA extends AsyncTask<String, String, String> {

		// the page's callback for this send, kept when the page starts another one
		private final String funcName = JsToNative.this.funcName;

		@Override
		protected String doInBackground(String... params) {
			String jsonString = params[0];
			HashMap<String, String> result = null;

			// The attachment state on mm119Webview picks the endpoint. With no file and no image
			// bytes, the reshaped JSON goes to console.service; otherwise it goes to the file
			// receiver with the attachment.
			if(mm119Webview.getFile()==null && mm119Webview.getImageByte() == null){
				result = mm119http.MMT119HttpSendMsg(MM119R_Main.getServerUrl() + "console.service",
										  "XmlRequestController",
										  MM119SendType(jsonString),
										  true);

				requestResult(result, funcName);

			}else{
				try {
					result = mm119http.MMT119HttpSendFile(MM119R_Main.getServerUrl() + "MobileServer/fileReceiver",
														  mm119Webview.getFile(),
														  mm119Webview.getImageByte(),
														  MM119SendType(jsonString));

				} catch (IOException e) {
					// A failed upload leaves result null, which requestResult reports to the page
					// as RESULT 'ERROR'.
					e.printStackTrace();
					result = null;
				}
				requestResult(result, funcName);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			// On cancellation the spinner is hidden the same way it was shown, through the page's
			// bridge object.
			handler.post(new  Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:(function(){window.MM119T.disMissProgress();})()");
				}
			});
			super.onCancelled();
		}

		@Override
		protected void onCancelled(String s) {
			handler.post(new  Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:(function(){window.MM119T.disMissProgress();})()");

				}
			});
			super.onCancelled(s);
		}
	};


	/**
	 * Sends the result to the page on the handler thread. It always hides the spinner first, then
	 * calls funcName with the map as JSON, or with {RESULT:'ERROR'} when result is null.
	 */
	private void requestResult(final HashMap<String, String> result, final String funcName){
		if(result != null){
			// Prefixing "" turns a missing RESULT into "null" rather than throwing. Only "SUCCESS"
			// clears the stored attachments, so a failed send keeps them for another try.
			if(("" + result.get("RESULT")).equals("SUCCESS")){
				mm119Webview.setVideoString("");
				mm119Webview.setFile();
				mm119Webview.setImageByte();
			}
			handler.post(new  Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:(function(){"
									+ "window.MM119T.disMissProgress();"
									+ funcName
									+ "("+hashMapToJson(result).toString()+")"
									+";})()");
				}
			});
		}else{
			handler.post(new  Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:(function(){"
									+ "window.MM119T.disMissProgress();"
									+ "var json = { RESULT : 'ERROR'}; "
									+ funcName + "(json)"
									+";})()");
				}
			});
		}
	}

	/**
	 * Values under known keys are copied as they are. Each other key becomes a numbered pair: its
	 * name under STD_Kn and its XML-escaped value under STD_Vn. STD_COUNT holds how many such
	 * pairs there are. For example, {"GPS_X":"127","memo":"a<b"} gives GPS_X=127, STD_K1=memo,
	 * STD_V1=a&lt;b and STD_COUNT="1". Numbering follows the key iteration order, and malformed
	 * JSON returns null.
	 */
	public static JSONObject MM119SendType(String jsonTextString) {
		int IndexCount = 0;

		try {
			JSONObject jsonString = new JSONObject(jsonTextString);
			JSONObject xmltextJson = new JSONObject();
			String contents = "";
			Iterator<String> keys = jsonString.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (defaultTagName.get(key) != null) {
					contents = jsonString.getString(key);
					xmltextJson.put(key,contents);
				} else {
					contents = parsingSpecialforXml(jsonString.getString(key));
					IndexCount ++;
					xmltextJson.put("STD_K"+IndexCount,key);
					xmltextJson.put("STD_V"+IndexCount,contents);
				}
			}
			String count = IndexCount + "";
			xmltextJson.put("STD_COUNT",count);
			return xmltextJson;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Replaces the five XML special characters with entity references and keeps every other
	 * character. For example, Tom's <b> becomes Tom&apos;s &lt;b&gt;.
	 */
	private static String parsingSpecialforXml(String parseText) {
		CharBuffer keyBuf = CharBuffer.wrap(parseText);
		String retStr = "";
		while (keyBuf.hasRemaining()) {
			char val = keyBuf.get();
			if (val == '<') {
				retStr += "&lt;";
			} else if (val == '>') {
				retStr += "&gt;";
			} else if (val == '&') {
				retStr += "&amp;";
			} else if (val == '"') {
				retStr += "&quot;";
			} else if (val == '\'') {
				retStr += "&apos;";
			} else {
				retStr += val;
			}
		}
		return retStr;
	}


	/**
	 * Copies each map entry into a JSON object, and returns null if a put throws.
	 */
	private JSONObject hashMapToJson(HashMap<String, String> result){
		try {
			JSONObject json = new JSONObject();
			for(String key : result.keySet()){
				json.put(key,result.get(key));
			}
			return json;
		} catch (JSONException e) {
			return null;
		}
	}

	@SuppressWarnings("unused")
	private JSONObject xmlTojson(InputStream in) {
		JSONObject outputJson = new JSONObject();
		try {
			HashMap<String, String> result = new HashMap<String, String>();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");

			int type = parser.getEventType();

			String key = "";
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					key = parser.getName();
					type = parser.next();
					outputJson.put(key, parser.getText());
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("MM119T", "XmlPullParserException");
			return null;
		} catch (JSONException e) {
			Log.e("MM119T", "JSONException");
			return null;
		} catch (IOException e) {
			Log.e("MM119T", "IOException");
			return null;
		}
		return outputJson;
	}


	public static int getMaxFileSize() {
		return maxFileSize;
	}

	/**
	 * Asks the camera app for a low-quality video (quality 0) capped at maxFileSize. The
	 * activity's video request code identifies the result.
	 */
	private void video() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long)maxFileSize);   //크기 제한
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);                //화질 low : 0

		// Builds a timestamp of the form yyyyMMdd_HHmmss for a file name under DCIM/Camera.
		String now = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

		File file = new File(path + "/Camera/" + now + ".mp4");

		Uri imageUri = Uri.fromFile(file);
		file.setExecutable(true);
		file.setReadable(true);
		file.setWritable(true);
		mContent.startActivityForResult(intent,((MM119R_Main)mContent).ACTION_CAPTURE_VIDEO());
	}
	/**
	 * Like video, but for a still image with the activity's image request code. There is no
	 * quality extra, only the size limit.
	 */
	private void image() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long)maxFileSize);   //크기 제한

		String now = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();


		File file = new File(path + "/Camera/" + now + ".png");
		Uri imageUri = Uri.fromFile(file);

		file.setExecutable(true);
		file.setReadable(true);
		file.setWritable(true);
		mContent.startActivityForResult(intent,((MM119R_Main)mContent).ACTION_CAPTURE_IMAGE());
	}

	/**
	 * Opens the gallery picker for images when type is 1 and for videos otherwise. Each kind uses
	 * its own request code from the activity.
	 */
	private void album(int type) {
		Intent intent = new Intent(Intent.ACTION_PICK);

		if(type == 1){
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContent.startActivityForResult(intent, ((MM119R_Main)mContent).ACTION_PICK_IMAGE());
		}else{
			intent.setType("video/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContent.startActivityForResult(intent, ((MM119R_Main)mContent).ACTION_PICK_VIDEO());
		}

	}
}
