/*
 * Bound service that polls the server for replies to a user's report and shows them in the main
 * WebView, and that reports the device location. Polling tasks hand each server map to
 * MessageResult. MessageResult builds one javascript: script, may play a sound or vibrate, and
 * starts a location report. Location reports compare each fix with a stored baseline (mLocation,
 * prevTime, searchLocationType) and send only on a change of type, over 50 m of movement, or after
 * more than five minutes, unless forced. onBind creates the location manager and HTTP client that
 * the tasks use, so the start methods need a bound service.
 */
package com.quadarel.mm119t;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.quadarel.customWebView.JsToNative;
import com.quadarel.customWebView.MMT119Http;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//폴링서비스
public class BindService extends Service{

	/**
	 * Clients cast the returned binder to LocalBinder and call getService to reach this instance
	 * directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	/**
	 * Baseline fix for movement checks; it is replaced only when a change is detected or a new
	 * baseline is recorded.
	 */
	private Location mLocation;
	private LocationManager locationManager;
	private Timer pollingTimer = null;
	private TimerTask pollingTask;
	
	private Timer locationTimer = null;
	private TimerTask locationTask;
	/**
	 * Starts empty, so the first comparison after a baseline counts as a change whenever the
	 * activity reports a non-empty type.
	 */
	private String searchLocationType = ""; //search 된 위치 타입
	/**
	 * Zero means no baseline yet, so the next location report only records the fix and time and
	 * returns.
	 */
	private long prevTime = 0; //전송 시간
	
	//http client
	private MMT119Http mmt119http;

	@Override
	public IBinder onBind(Intent arg0) {
		
		// Replaces the preferences set in onCreate with the main activity's shared instance and
		// creates the objects that the location and message tasks use.
		pref = MM119R_Main.pref;
		editor = pref.edit();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		mmt119http = new MMT119Http();
		
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {		
		//타이머 죽임
		if (pollingTimer != null){
			// Cancelling stops future ticks, and purge drops the cancelled task from the timer's
			// queue.
			pollingTimer.cancel();
			pollingTimer.purge();
		}
		
		if (locationTimer != null){
			locationTimer.cancel();
			locationTimer.purge();
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate(){
		
		// onCreate runs before onBind, so preferences exist even before binding; when the main
		// activity has not set its static instance, the service opens its own "pref" file.
		if(pref == null){
			
			if(MM119R_Main.pref == null){
				pref = getSharedPreferences("pref", MODE_PRIVATE);
			}else{
				pref = MM119R_Main.pref;
			}
			
			editor = pref.edit();
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Toast.makeText(getApplicationContext(), "서비스 죽음", Toast.LENGTH_SHORT).show();
		//타이머 죽임
		if (pollingTimer != null){
			pollingTimer.cancel();
			pollingTimer.purge();
		}
		
		if (locationTimer != null){
			locationTimer.cancel();
			locationTimer.purge();
		}
		
		super.onDestroy();
	}

	public class LocalBinder extends Binder {
		BindService getService() {
            return BindService.this;
        }
    }

    /*사용자 접수 폴링 시작*/
	public void startPolling(Activity activity){
		
		try {	
			
			// The first poll runs after 5 s and then every 5 s. Each tick starts a new
			// pollingRSPNMSG task, whose result reaches MessageResult with type 0, so a poll never
			// navigates to sub.html.
			pollingTimer = new Timer();
			
			pollingTask = new TimerTask() {
				@Override
				public void run() {
					new pollingRSPNMSG().execute();
				}
			};
			
			pollingTimer.schedule(pollingTask,5000,5000);
		
		}  catch (NullPointerException e) {
			Log.e("MM119T", "timer 시작 실패");
		}		
		
	}	
	
	public void stopPolling(){
		
		// Nulling the timer lets getRSPNMSG do single fetches again.
		if (pollingTimer != null){
			pollingTimer.cancel();
			pollingTimer = null;
		}
		
		// Clearing prevTime makes the next location report record a fresh baseline instead of
		// comparing against the old one.
		prevTime = 0;
		
	}
	

	/*위치 자동 전송 시작*/
	public void startautoLocationReport(){
		
		locationTimer = new Timer();
		// This forced run sends only if a baseline already exists; on a fresh start it just
		// records the current fix. The repeating task then runs an unforced comparison every 10 s.
		new autoLocationReport().execute("send");	
		
		locationTask = new TimerTask() {
			@Override
			public void run() {
				new autoLocationReport().execute();
			}
		};
		
		locationTimer.schedule(locationTask,10000,10000);
	}
	
	/*강제 한번전송*/
	public void compulsionSendLocation(){
		// Sends the current fix once, whatever the preference or any movement since the last send.
		new compulsionSendLocation().execute();
	}
	
	/*한번 통신*/
	public void getRSPNMSG(){
		// Runs only while polling is stopped. Its type 1 result may also move the page to
		// sub.html.
		if(pollingTimer == null) {
			new getRSPNMSG().execute();
		}
	}
	
    /**
     * Builds a single immediately invoked script and runs it in the main WebView. Fields with
     * several entries are joined by "<br>" and are split into parallel arrays, so entry j of every
     * array belongs to the same reply. For example, MSSAGE_TY_CODE "0120001<br>700000009" gives
     * two entries that are handled in turn by index j.
     */
    private void MessageResult(HashMap<String, String> result, int type) // Task 실행결과로 UI 작업! // background 작업 후 돌아오는 부분// 여기가 리스너하고 비슷한 개념인듯
    {

    	StringBuffer m_NoticeBuffer = new StringBuffer("javascript:(function(){");

        // A null or empty result loads nothing, so pollingResult() is not called either.
        if(result == null || result.isEmpty()) return;	//결과값이 없으면 return

        //서버에러 체크
        for(String key : result.keySet()) {
			// A RESULT of "SocketTimeoutException" sets connectError to true, any other RESULT
			// sets it to false, and a missing RESULT leaves it unchanged.
			if (key.equals("RESULT")) {
				if (result.get(key).equals("SocketTimeoutException")) {
					// connectError
					m_NoticeBuffer.append("setItem('connectError','true');");
				} else {
					m_NoticeBuffer.append("setItem('connectError','false');");
				}
			}
		}

		String mssage[] = result.get("RSPNS_MSSAGE")==null? new String[0] : result.get("RSPNS_MSSAGE").split("<br>");
		String mssage_type_code[] = result.get("MSSAGE_TY_CODE")==null? new String[0] :result.get("MSSAGE_TY_CODE").split("<br>");
        String ed_prvonsh_code[] = result.get("ED_PRVONSH_CODE")==null? new String[0] :result.get("ED_PRVONSH_CODE").split("<br>");
        String rsponSTime[] = result.get("RSPNS_TIME")==null? new String[0] :result.get("RSPNS_TIME").split("<br>");

        String m_content = "";
        // When there is no message text, one empty string per type code keeps mssage[j] valid in
        // the loop below.
        if(mssage.length == 0){
        	mssage = new String[mssage_type_code.length];
            int i = 0;

            for(String key : mssage_type_code) {
                mssage[i++] = "";
            }
        }

        boolean soundCheck = false;
        boolean locationCheck = true;

        for(int j=0; j<mssage_type_code.length;j++){
        	//종료 재인증 시키기 위해 전송
			if(mssage_type_code[j].equals("700000009")){
    			locationCheck = false;

    			if(!("700000039").equals(ed_prvonsh_code[j])){
					m_NoticeBuffer.append("setItem('MSSAGE_TY_CODE','700000009');");
				}
			}else if(mssage_type_code[j].equals("0120001")){
            //접수완료 문자
            soundCheck = true;
        }else if(!mssage_type_code[j].equals("")
                && (!mssage_type_code[j].equals("null")) && !"0120013".equals(mssage_type_code[j])) {
    		//신고 실패 문자
    		mssage[j] = "119에서 신고를 받지 못하였습니다. 119 음성 전화를 이용해 신고 바랍니다.";
			// Any other non-empty code except "null" and 0120013 has its text replaced by the
			// failure notice and triggers a sound, like 0120001.
			soundCheck = true;
        }

		// ServiceOnOff is appended once per entry and the statements run in order, so the last
		// entry decides the final state.
		if(mssage_type_code[j].equals("700000009") && !("700000039").equals(ed_prvonsh_code[j])){
			m_NoticeBuffer.append("window.MM119T.ServiceOnOff('off');");
		} else {
			m_NoticeBuffer.append("window.MM119T.ServiceOnOff('on');");
		}

		// Each message is HTML-escaped and followed by "<br>". For messages "" and "A", entry 0
		// leaves only "<br>", which the next check clears, and entry 1 gives "A<br>" plus a time
		// item.
		m_content += escapeHtml(mssage[j]) +"<br>";

		if("<br>".equals(m_content)){
            m_content = "";
        }

		if(!"".equals(m_content)){ //내용에 있으면 시간정보 추가
            m_content += "<li style=\"list-style:none;\">" + " - " + escapeHtml(rsponSTime[j]) + "</li>";
        }
	}

        // Sound and dialog happen at most once per result, however many entries asked for them.
        if(soundCheck) {
        	soundEffect();
		}

		// Collapses the doubled breaks that later empty messages leave behind.
		m_content = m_content.replace("<br><br>","<br>");

		/*위치 요청//자동전송*/
		if(locationCheck) {
			// Runs on every result without code 700000009, so during polling a location comparison
			// also runs about every 5 s.
			new autoLocationReport().execute();
		}

		if(!"".equals(m_content)) {

            // The marker contains none of the characters that escapeHtml changes, so it survives
            // escaping. When it is found, a forced location send runs and the content is not
            // shown.
            if (m_content.indexOf("#위치!요청@") >= 0){
                new autoLocationReport().execute("send");
            }else{
            	//스크립트 문자열 안에 넣기 위해 이스케이프
            	String jsContent = m_content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");

                    //현재 페이지가 sub 페이지일때 reset
                if(MM119R_Main.mM119CorWebView.getWebView().getUrl().indexOf("sub.html") > 0 ){
					// On sub.html the content replaces what is stored; on other pages it is
					// appended to the existing content.
					m_NoticeBuffer.append("setItem('content','');");
					if(MM119R_Main.isBackground){
						// In the background firstBackground always ends as 'false'; in the
						// foreground it is set to 'true'.
						m_NoticeBuffer.append("if(getItem('firstBackground')!='false'){ setItem('firstBackground','false'); }");
					}else {
						m_NoticeBuffer.append("setItem('firstBackground','true');");
					}
					m_NoticeBuffer.append("var RSPNS_MSSAGE = '" + jsContent + "'.replace(/<br><br>/gi,'<br>'); RSPNS_MSSAGE = RSPNS_MSSAGE.replace(/<br>/gi,'\\n'); setItem('content',RSPNS_MSSAGE);");
				}else {
					m_NoticeBuffer.append("var RSPNS_MSSAGE = '"+jsContent+"'.replace(/<br><br>/gi,'<br>'); RSPNS_MSSAGE = RSPNS_MSSAGE.replace(/<br>/gi,'\\n'); setItem('content',getItem('content')+'<br>'+RSPNS_MSSAGE);");
					if(type == 1) { //poll이 아닐때만 sub.html 이동
                        m_NoticeBuffer.append("movePage('REPORT/html/sub.html');");
                    }
				}
            }
		}

		// The script always ends by calling pollingResult().
		m_NoticeBuffer.append("pollingResult();})()");

		// MessageResult is called only from onPostExecute, so this WebView call runs on the main
		// thread.
		MM119R_Main.mM119CorWebView.getWebView().loadUrl(m_NoticeBuffer.toString());
    }

    /**
     * "&" is replaced first so the entities added afterwards are not escaped again; null becomes
     * the text "null". For example, "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        return String.valueOf(text)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    // 알림
    
    private void soundEffect () {
        // Vibrate mode only vibrates for 1 s; normal mode plays the dingdong sound and vibrates;
        // silent mode does neither. The dialog is shown in every mode.
        int mMode = ((AudioManager)this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

        switch (mMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                Vibrator m_Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                m_Vibrator.vibrate(1000);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                MediaPlayer mp = MediaPlayer.create(this.getApplicationContext(), R.raw.dingdong);
                // The player releases itself when playback ends, because no other reference to it
                // is kept.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

                m_Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                m_Vibrator.vibrate(1000);
                break;
        }

        MM119R_Main.mActivity.showM119TDialog();
    }    
    
    public class getRSPNMSG extends AsyncTask<String, String, HashMap<String, String>>{
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... strings) {
			HashMap<String, String> recvData = null;
			
			try {
				JSONObject extendData = new JSONObject();

				// With no phone number no request is sent, and the null result makes MessageResult
				// do nothing.
				if(!"".equals(MM119R_Main.getPhoneNumber())) {
					extendData.put("APLCNT_TELNO", MM119R_Main.getPhoneNumber());
					recvData = mmt119http.MMT119HttpSendMsg(MM119R_Main.getServerUrl()+"console.service", "ReportResponseController", JsToNative.MM119SendType(extendData.toString()), false);
				}
				
			} catch (JSONException e) {
				Log.e("MM119T", "JSONException");
			}
			
			return recvData;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			MessageResult(result, 1);
		}
    	
    }

	/*사용자 폴링접수*/
    public class pollingRSPNMSG extends AsyncTask<String, String, HashMap<String, String>>{
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... strings) {
			HashMap<String, String> recvData = null;
			
			try {
				
				JSONObject extendData = new JSONObject();
				// Unlike getRSPNMSG, the request is sent even when the phone number is empty.
				extendData.put("APLCNT_TELNO", MM119R_Main.getPhoneNumber());
				
				recvData = mmt119http.MMT119HttpSendMsg(MM119R_Main.getServerUrl()+"console.service", "ReportResponseController", JsToNative.MM119SendType(extendData.toString()), false);
				
			} catch (JSONException e) {
				Log.e("MM119T", "JSONException");
			}
			
			return recvData;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			MessageResult(result, 0);
		}
    	
    }
    
    public class compulsionSendLocation extends AsyncTask<String, String, String>{    	

		@Override
		protected String doInBackground(String... strings) {
			String locationType = "N";
			
			try {
				// Sends whatever fix the activity has now, with no baseline comparison and no
				// preference check, and ignores the server's reply.
				Location locatinON = MM119R_Main.mActivity.getLocation();
				
				locationType = MM119R_Main.mActivity.getGPSTY();
				JSONObject extendData = new JSONObject();	
				extendData.put("STTEMNT_TY_CODE", "700000999");
				extendData.put("STTEMNT_TY_DETAIL_CODE", "700000113"); //서버 통신용
				
				// Coordinates are sent only when both a fix and a location type exist, with
				// ADDR_TY "4"; otherwise the fields are blank with ADDR_TY "0". Longitude goes to
				// GPS_X and latitude to GPS_Y.
				if (locatinON != null && !locationType.equals("")){
					extendData.put("GPS_CRDNT_TY", locationType);
					extendData.put("GPS_X", (locatinON.getLongitude()+""));
					extendData.put("GPS_Y", (locatinON.getLatitude()+""));
					//콘솔 확인용					
					extendData.put("정확도", (locatinON.getAccuracy()+""));
					extendData.put("ADDR_TY", "4");
					
				}else {
					//좌표 못가져옴
					extendData.put("GPS_CRDNT_TY", "");
					extendData.put("GPS_X", "");
					extendData.put("GPS_Y", "");
					//콘솔 확인용
					extendData.put("정확도", "0.0");
					extendData.put("ADDR_TY", "0");
					
				}
				//wifi 
				WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				if(wifi.isWifiEnabled()){
					extendData.put("WIFI", "ON");
				}else {
					extendData.put("WIFI", "OFF");
				}
				// Uses the location manager created in onBind.
				if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					extendData.put("GPS", "ON");
				}else {
					extendData.put("GPS", "OFF");
				}
				
				extendData.put("STTEMNT_CN", "");
				extendData.put("MSFRTN_KN_CODE", "700000999"); //서버 통신용
				
				extendData.put("APLCNT_TELNO", "" + MM119R_Main.getPhoneNumber());

				mmt119http.MMT119HttpSendMsg(MM119R_Main.getServerUrl()+"console.service", "XmlRequestController", JsToNative.MM119SendType(extendData.toString()), false);
				
			} catch (JSONException e) {
				Log.d("MM119T","전송실패" );
			}
			return null;
		}
    	
    }
    
    //위치
    public class autoLocationReport extends AsyncTask<String, String, HashMap<String, String>>{   
    	
    	@Override
		protected HashMap<String, String> doInBackground(String... strings) {
			Log.d("MM119T","autoLocationReport" );
			boolean locationSend = false;
			Location locatinON = MM119R_Main.mActivity.getLocation();
			// no fix now: nothing to compare or send, the baseline stays
			if(locatinON == null) return null;

			// Without a stored fix or a nonzero prevTime, the current fix becomes the baseline and
			// nothing is sent.
			if(mLocation != null && MM119R_Main.mActivity != null && prevTime != 0) {

				// A change is a different location type, more than 50 m of movement, or more than
				// 300000 ms since prevTime. For example, same type, 30 m and 6 min gives a send,
				// while same type, 30 m and 2 min leaves the baseline as it is.
				if(!(searchLocationType.equals(MM119R_Main.mActivity.getGPSTY()) && mLocation.distanceTo(locatinON) <= 50 && (System.currentTimeMillis() - prevTime) <= (1000*60*5)) ){
					searchLocationType = MM119R_Main.mActivity.getGPSTY();
					mLocation = locatinON;
					locationSend = true;
				}
			}else{
				mLocation = locatinON;
				prevTime = System.currentTimeMillis();
				return null;
			}
			
			 //설정정보 GPS 전송이 Ture이면 전송이 되고, Seartch된 위치 정보가 있다면 전송
			if((!searchLocationType.equals("") && pref.getBoolean("autolocationReport",true) && mLocation != null	&& locationSend)
					|| (!searchLocationType.equals("") && mLocation != null
					&& strings != null && strings.length > 0 && strings[0].equals("send"))){

				// 위치가 같더라도 시간차가 5분 초과할 경우엔 위치 전송
				try {
					// A send needs a known type and either a detected change with the
					// autolocationReport preference (true by default) or a "send" argument. A
					// forced send with no change sends the stored baseline, which is within 50 m
					// of the current fix. The five-minute window restarts here, before the request
					// is made.
					prevTime = System.currentTimeMillis();

					JSONObject extendData = new JSONObject();
					extendData.put("STTEMNT_TY_CODE", "700000999");
					extendData.put("STTEMNT_TY_DETAIL_CODE", "700000113"); // 서버 통신용

					// GPS_X GPS_Y 적용
					extendData.put("GPS_X", (mLocation.getLongitude() + ""));
					extendData.put("GPS_Y", (mLocation.getLatitude() + ""));

					// 콘솔 확인용
					extendData.put("정확도", (mLocation.getAccuracy() + ""));
					// wifi
					WifiManager wifi = (WifiManager) getApplicationContext()
							.getSystemService(WIFI_SERVICE);
					if (wifi.isWifiEnabled()) {
						extendData.put("WIFI", "ON");
					} else {
						extendData.put("WIFI", "OFF");
					}
					if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						extendData.put("GPS", "ON");
					} else {
						extendData.put("GPS", "OFF");
					}

					extendData.put("STTEMNT_CN", "");
					extendData.put("MSFRTN_KN_CODE", "700000999");

					extendData.put("APLCNT_TELNO", "" + MM119R_Main.getPhoneNumber());

					//위치 정보 타입 영향 주도록
					extendData.put("ADDR_TY", "4");
					extendData.put("GPS_CRDNT_TY", searchLocationType);


					if(!searchLocationType.equals("")) {
						mmt119http.MMT119HttpSendMsg(MM119R_Main.getServerUrl() + "console.service", "XmlRequestController", JsToNative.MM119SendType(extendData.toString()), false);
						Log.d("MM119T", "자동위치전송");

					}
				}catch (JSONException e) {}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			
		}
    	
    }    
}
