/*
 * Hosts the emergency report web app in a Cordova activity and connects it to location, messaging
 * and services. onCreate opens an intro screen and reads the stored agreement from the report
 * content provider; when that agreement is 1, it records connectivity to report.txt and broadcasts
 * a start event. It then loads the intro page into a custom web view and asks for missing
 * permissions. Once none are missing, onRequestPermissionsResult starts location updates, starts
 * one service and binds another, whose connection runs getOsIntent to act on the launch flag. GPS
 * and network listeners share one latest fix and its kind, with the satellite count from NMEA GGA
 * sentences deciding whether network fixes are taken. doReport picks the report type from the web
 * app's text, then an AsyncTask builds a semicolon-separated message and opens the messaging
 * composer addressed to 119, while lifecycle callbacks track a kill state in preferences and
 * onDestroy stops the services and kills the process.
 */
package com.quadarel.mm119t;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.provider.Telephony.Sms;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.quadarel.customWebView.JsToNative;
import com.quadarel.customWebView.MM119TCordovaWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

public class MM119R_Main extends CordovaActivity implements GpsStatus.Listener {

    /**
     * Content URI of the pending camera capture, set through setCaptureUri before the capture
     * starts; onActivityResult hands it to the web view and then clears it.
     */
    private static Uri CaptureUri;
    /**
     * Set to the created activity in onCreate; the SMS and MMS helpers below query through it, so
     * they need onCreate to have run.
     */
    public static MM119R_Main mActivity;
    /**
     * Activity context used by the static getPhoneNumber and by getAppVer; it stays null until
     * onCreate assigns it.
     */
    private static Context context;
    /**
     * Cordova engine taken from appView after init and passed into the web view wrapper.
     */
    private SystemWebViewEngine webViewEngine;
    //************************************* [ 긴급신고 서버주소 ] ***********************************************
    private static final String ServerURL = "http://203.0.113.10:80/";
    /**
     * Returns the server address from the mm119t.server system property when it is set, otherwise
     * the built-in default.
     */
    public static String getServerUrl(){return System.getProperty("mm119t.server", ServerURL);}

    private PackageManager info = null;
    private String appId = null;
    private String appVer = "";
    private String serviceName = "8641214282";
    private int CheckNumber = 0;

    /**
     * Re-reads versionName on every call; if the package lookup fails, the previous value is
     * returned, which is empty before the first successful read.
     */
    public String getAppVer(){
        try{
            appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }catch(PackageManager.NameNotFoundException e){}
        return appVer;
    }

    /**
     * Timer used by run() to finish the activity after a delay; run() cancels it when timeKill is
     * 2.
     */
    static Timer timer;
    /**
     * Preferences file "pref" and its shared editor, both created in onCreate; the kill state, the
     * agreement and the auto report flag live here.
     */
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;


    /**
     * Static so it can be called without the activity instance, but it still reads the context
     * that onCreate stores.
     */
    public static String getPhoneNumber(){
        String phoneNumber="";

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try{

            // Gives up only when all three permissions are missing, so holding any one of them
            // lets the lookup go ahead; a SecurityException from the telephony calls lands in the
            // catch, and the value so far, normally empty, is returned.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ""; // 권한이 없으면 빈 값 반환
            }

            // Prefers the line number and falls back to the SIM serial; when both are null the
            // result stays empty.
            if(telManager.getLine1Number() !=null){
                phoneNumber = telManager.getLine1Number();
            }else if(telManager.getSimSerialNumber() !=null){
                phoneNumber = telManager.getSimSerialNumber();
            }else{
                phoneNumber="";
            }

            // Rewrites the country prefix into a domestic leading zero, so "+8210..." becomes
            // "010..."; replace changes every occurrence, not only a leading one.
            phoneNumber = phoneNumber.replace("+82", "0");

        }catch(Exception e){
            e.printStackTrace();
        }

        return phoneNumber;

    }

    public boolean getIsLService(){
        return this.isLService;
    }

    /**
     * Returns the latest fix, which is null before the first fix and after either provider is
     * disabled.
     */
    public Location getLocation(){
        return this.MM119Tlocation;
    }

    /**
     * Null until the bound service connects in onServiceConnected.
     */
    public BindService getService(){
        return this.mBindService;
    }

    /**
     * Returns GPS, WIFI or CELL as set by the location listeners, or empty before any fix or after
     * GPS stops.
     */
    public String getGPSTY(){
        return this.searchLocationType;
    }

    /**
     * Builds a JSON string such as {"CheckAppCode":"0","kill":"2"}; kill falls back to "1" when
     * the key has never been written.
     */
    public String getStatus(){
        JSONObject data = new JSONObject();
        try{
            data.put("CheckAppCode", ""+CheckAppCode);
            data.put("kill", pref.getString("kill", "1"));
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }
        return data.toString();
    }

    /**
     * Must be set before a capture activity returns, because onActivityResult passes this value to
     * the web view and then clears it.
     */
    public static void setCaptureUri(Uri CaptureUri) {
        MM119R_Main.CaptureUri = CaptureUri;
    }

    public void setIsLService(boolean isLService){
        this.isLService = isLService;
    }

    /**
     * Stores the auto location report flag that getOsIntent checks; onCreate overwrites it with
     * true on every start.
     */
    public void setAgreeAutoLoctionReport(boolean b){
        editor.putBoolean("autolocationReport", b);
        editor.commit();
    }

    ///////////////////////////////GPS////////////////////////////////////////////

    private boolean Wifi_ON = false;                                                //wifi 사용여부

    /**
     * Becomes true once the location permissions are held or agreement is given, and it gates
     * requestLocation in onResume and onRequestPermissionsResult.
     */
    private boolean MainAgree = false;

    private LocationManager locationManager=null;
    private Criteria criteria = null;

    private WifiManager wifimanager;                //wifi 관련 (On/Off)


    /**
     * Last known coordinates, static and written by both listeners and by doReport; 0 means no fix
     * yet, which makeSendData treats as no location.
     */
    private static double latitude;
    private static double longitude;

    /**
     * Set to ON or OFF by setCheckStatusON from the GPS provider and Wi-Fi states.
     */
    private static String GpsProvider = "";                                              //GPS 사용 여부 확인
    private static String WifiNetwork = "";                                              //WIFI 사용 여부 확인


    private GnssStatus.Callback mGnssStatusCallback;
    /**
     * Latest fix from either listener; onProviderDisabled resets it to null, and doReport reads it
     * when building a report.
     */
    private Location MM119Tlocation;                                               //location 객체

    private String TYPECODE = "";                                                   //신고종류 코드
    private String TYPENAME = "";                                                   //신고종류 명
    private String REGION = "";
    /**
     * Fixed type code sent as the third field of every report message.
     */
    private String TYPECODEDESC = "700000113";                                      //유형구분 코드

    /**
     * 0 means no fix, 1 a fix from the gps provider, 2 any other fix while the active network is
     * Wi-Fi, and 3 any other fix; doReport sets it.
     */
    private int PROVIDER_TYPE = 0;

    private TelephonyManager telManager;

    /**
     * True until getOsIntent first runs, so launch flags start the auto location report only on
     * the first service connection.
     */
    private boolean First_Start = true;

    /**
     * Set once location updates are registered, so later calls to requestLocation return early;
     * nothing in this class clears it.
     */
    private boolean isrequestLocation = false;
    private String searchLocationType = "";// 위치 수신 방식 (GPS / WIFI / CELL)

    private boolean isLService=false;

    /**
     * Script text collected by setJavascript; it holds an open function wrapper that MM119TloadUrl
     * closes and runs.
     */
    private String javascript="";

    /**
     * Set true in onStop and false again in onRequestPermissionsResult.
     */
    public static boolean isBackground;
    private String intentOS = "";

    private boolean SEND;

    private NmeaListener23 nmea_listener_23_ = null;
    private NmeaListener29 nmea_listener_29_ = null;

    /**
     * Request codes for camera and gallery activities; onActivityResult routes the image pair to
     * media type 0 and the video pair to media type 1.
     */
    private final int ACTION_CAPTURE_IMAGE = 1190001;
    private final int ACTION_CAPTURE_VIDEO = 1190002;
    private final int ACTION_PICK_IMAGE = 1190003;
    private final int ACTION_PICK_VIDEO = 1190004;

    /**
     * GPS fixes are always taken and labelled GPS, unlike network fixes, which are filtered by
     * satellite count.
     */
    private LocationListener Gpsllistener = new LocationListener(){
        public void onLocationChanged(Location location){

            MM119Tlocation = location;
            searchLocationType = "GPS";

            // Accuracy and coordinates are copied out, so doReport and makeSendData keep them even
            // after the fix object is cleared.
            LocationAccuracy = location.getAccuracy();
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            if(flagLOG) Log.i("MM119T", "Current location...." + location.getProvider() +", latitude:" + latitude + "  longitude:" + longitude);

            // Time of this fix, used by the network listener's log to show the gap since the
            // previous fix.
            prevTime = System.currentTimeMillis();

        }

        public void onProviderDisabled(String provider) {
            if(flagLOG) Log.i("MM119T", "onProviderDisabled : " + provider);
            // Clears the shared fix, so a report sent while this provider is off gets
            // PROVIDER_TYPE 0.
            MM119Tlocation = null;
        }

        public void onProviderEnabled(String provider) {
            if(flagLOG) Log.i("MM119T", "onProviderEnabled : " + provider);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("MM119T", "onStatusChanged... provider = " + provider + " status = " + status + " extras = " + extras);
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    if(flagLOG) Log.i("MM119T", "상태: 서비스 범위 밖입니다.");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    if(flagLOG) Log.i("MM119T", "상태: 일시적으로 서비스 사용 불가능");
                    break;
                case LocationProvider.AVAILABLE:
                    if(flagLOG) Log.i("MM119T", "상태: 서비스 이용 가능.");
                    break;
            }
        }
    };

    long prevTime = 0L;
    /**
     * Network fixes are used only while the satellite count from NMEA is at most 1, so once two or
     * more satellites are in use the GPS fixes win.
     */
    private LocationListener NetWorklistener = new LocationListener(){
        public void onLocationChanged(Location location){

            // GpsStatellites starts at -1 and is set to 0 when GGA carries no count, so network
            // fixes also pass before any NMEA data arrives.
            if(GpsStatellites <= 1){
                // Classifies the fix: an accuracy of 500 m or better with Wi-Fi enabled counts as
                // WIFI, for example 40 m with Wi-Fi on; anything else, such as 900 m, counts as
                // CELL.
                if(location.getAccuracy() <= 500.0f && wifimanager.isWifiEnabled()){
                    searchLocationType = "WIFI";
                }
                else{
                    searchLocationType = "CELL";
                }

                MM119Tlocation = location;

                LocationAccuracy = location.getAccuracy();
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                if(flagLOG) Log.i("MM119T", "Time : " + (System.currentTimeMillis()-prevTime) + ",Current location...." + location.getProvider() +", latitude:" + latitude + "  longitude:" + longitude);
                prevTime = System.currentTimeMillis();
            }
        }

        public void onProviderDisabled(String provider) {
            if(flagLOG) Log.i("MM119T", "onProviderDisabled : " + provider);
            MM119Tlocation = null;
        }

        public void onProviderEnabled(String provider) {
            if(flagLOG) Log.i("MM119T", "onProviderEnabled : " + provider);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("MM119T", "onStatusChanged... provider = " + provider + " status = " + status + " extras = " + extras);
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    if(flagLOG) Log.i("MM119T", "상태: 서비스 범위 밖입니다.");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    if(flagLOG) Log.i("MM119T", "상태: 일시적으로 서비스 사용 불가능");
                    break;
                case LocationProvider.AVAILABLE:
                    if(flagLOG) Log.i("MM119T", "상태: 서비스 이용 가능.");
                    break;
            }
        }
    };

    /**
     * Gates the verbose logging throughout; the unconditional Log calls are not affected.
     */
    private boolean flagLOG = false;                                                //로그확인

    ///////////////////////////////GPS////////////////////////////////////////////
    private int GpsStatellites = -1; //gps 위성갯수                                 //GPS 수신 위성 count 변수
    /**
     * Accuracy in metres of the last fix; doReport treats 0 or anything above 100 as poor but
     * still sends the report.
     */
    private float LocationAccuracy = 0;                                             //LocationManager 객체 수신결과 결과값

    /**
     * Request code for the agreement screen; onActivityResult checks the stored agreement when
     * that screen returns.
     */
    private final int Agreement = 1190005;  //동의화면 ActivityResult  Code

    /**
     * Bound service handle, plus the intent and connection that onDestroy needs to unbind it.
     */
    private BindService mBindService;
    private Intent BindIntent = null;
    private ServiceConnection mConnection;
    private Intent Service = null;
    private Intent autoLocationIntent =null;

    /**
     * Static web view wrapper created at the end of onCreate; key handling, media results and
     * MM119TloadUrl all check it for null first.
     */
    public static MM119TCordovaWebView mM119CorWebView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before appView's engine is read a few lines down.
        super.init();
        super.setContentView(R.layout.mainactivity);

        MainAgree = false;
        // Starts the intro activity on top before anything else; this activity keeps setting
        // itself up underneath it.
        startCheckApp();
        webViewEngine = (SystemWebViewEngine) appView.getEngine();

        context = this;
        AgreeCheck agree = new AgreeCheck();
        // A non-empty result from AppCheck finishes the activity, but finish takes effect only
        // after onCreate returns, so the rest of the setup still runs.
        String ERROR = agree.AppCheck(this);
        if(!ERROR.equals("")) doFinish(ERROR);
        mActivity = this;
        pref = getSharedPreferences("pref", MODE_PRIVATE);
        editor = pref.edit();
        // Auto location report is switched back on at every creation, so a false stored by
        // setAgreeAutoLoctionReport lasts only for the current run.
        editor.putBoolean("autolocationReport", true);
        editor.commit();
        // Marks kill as 1 in the separate reboot preferences; savePreferences sets it to 0 in
        // onDestroy.
        saveException();

        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        wifimanager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        criteria = new Criteria();


        // Queues the first script in the javascript buffer; it runs when MM119TloadUrl is called.
        setJavascript("setItem('firststart','true');");

        // Must follow the manager assignments above, because it may call setCheckStatusON, which
        // polls locationManager.
        AutoExcute();
        // 0 here marks that creation got past AutoExcute; the field starts at -1 and getStatus
        // reports it.
        CheckAppCode = 0;
        mM119CorWebView = new MM119TCordovaWebView(mActivity, R.id.webview, "file:///android_asset/www/MM119T/MAIN/html/intro.html" , webViewEngine);
        // Either requests the missing permissions or, when none are missing, calls
        // onRequestPermissionsResult directly.
        marshmallowPremissionCheck(); // 권한 체크
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Until the web view wrapper exists, keys get the default handling.
        if(mM119CorWebView == null){
            return super.dispatchKeyEvent(event);
        }else{
            WebView webView = mM119CorWebView.getWebView();
            // Back on key-down walks back through the web history, or closes the activity when
            // there is nothing to go back to.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            // back is handled above; every other key goes on to the page
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) return false;
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
            // Back in the foreground: kill goes from the 2 set in onStop back to 1.
            editor.putString("kill", "1");
            editor.commit();
                Log.d("kill","onRestart : "+pref.getString("kill", "1"));
    }


    //권한체크
    private int CC_PERMISSION_LOCATION = 1;

    /**
     * Ignores permissions and grantResults and re-checks the current state instead, which lets
     * marshmallowPremissionCheck call it with empty arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> list = getPremissionCheckList();
        if(requestCode == CC_PERMISSION_LOCATION){
            // Any permission still missing shows a dialog that cannot be cancelled and whose only
            // button closes the activity.
            if(list.size() > 0){
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

                ad.setCancelable(false);
                ad.setMessage(R.string.permission);
                ad.show();

            }else{

            // Nothing is missing, so location starts and both services are launched.
            MainAgree = true;

            Log.d("MM119T", First_Start+"//"+MainAgree+"//"+isrequestLocation);

            isBackground =false;

            // Location updates start here once; requestLocation ignores later calls.
            if(MainAgree) requestLocation();


            //자동신고 인텐트
            autoLocationIntent = new Intent(MM119R_Main.this,  AutoStartService.class);
            // Starts AutoStartService; onDestroy stops it through autoLocationIntent.
            startService(autoLocationIntent);

            //service 띄우기
            mConnection = new ServiceConnection(){
                public void onServiceConnected(ComponentName name,  IBinder service ){
                    BindService.LocalBinder mb = ( BindService.LocalBinder )service;
                    mBindService = mb.getService();
                    getOsIntent();
                }

                public void onServiceDisconnected(ComponentName name) {
                }
            };

            BindIntent = new Intent(MM119R_Main.this, BindService.class);
            // BIND_AUTO_CREATE creates BindService if it is not running; onDestroy unbinds with
            // the same connection and stops it.
            bindService(BindIntent, mConnection, BIND_AUTO_CREATE);

/**************************** [ 사용자 전화번호 유무 확인 ] ********************************************/
            //전화번호를 읽을 수 없으면 안내창 표시
            if (telManager != null  && getPhoneNumber() .equals("")) {
                // Shown when no number can be read, for example when the phone permissions are
                // missing or the SIM reports none; dismissing it lets the app go on.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.phonenumber).setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.setTitle(R.string.alarm);
                alert.setIcon(R.drawable.app_04);
                alert.show();
            }
/**************************** [ 사용자 전화번호 유무 확인 ] ********************************************/


          }
        }
    }

    /**
     * Both location permissions are checked on every version, the three media permissions only on
     * Android 13 and later, and the call, contacts and phone permissions on every version; an
     * empty list means nothing is missing.
     */
    private List<String> getPremissionCheckList(){
        List<String> list = new ArrayList<String>();
        if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if(checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
            if(checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
            if(checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.CALL_PHONE);
            }
            if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_CONTACTS);
            }
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_PHONE_NUMBERS);
            }
        }else {
            if(checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.CALL_PHONE);
            }
            if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_CONTACTS);
            }
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_PHONE_NUMBERS);
            }
        }

        return list;
    }

    /**
     * Requests everything missing under CC_PERMISSION_LOCATION; the system then calls
     * onRequestPermissionsResult, and this method calls it directly when nothing is missing.
     */
    private void marshmallowPremissionCheck(){
        //안드로이드 6.0 이상의 버전에서는 권한획득 여부를 확인해야 하기 때문에 아래와 같은 구문을 추가해야 한다.
        List<String> list = getPremissionCheckList();
        if(list.size() > 0){
            String[] permissions = new String[list.size()];
            requestPermissions(list.toArray(permissions), CC_PERMISSION_LOCATION);
        }else{
            onRequestPermissionsResult(CC_PERMISSION_LOCATION, new String[0], new int[0]);
        }
    }

    /**************************************************************
     * Activity Overriding Menthod
     **************************************************************/
    @Override
    protected void onResume() {
        super.onResume();

        // Grants made in system settings are picked up on return, since holding both location
        // permissions is enough to set MainAgree.
        if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) MainAgree = true;
        if(MainAgree) requestLocation();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Going to the background: kill becomes 2 and isBackground becomes true.
        isBackground = true;
        editor.putString("kill", "2");
        editor.commit();
        Log.d("kill","onStop : "+pref.getString("kill", "1"));
    }

    @Override
    public void onDestroy() {
        // Marks a normal shutdown in the reboot preferences, the opposite of the 1 that
        // saveException writes at creation.
        savePreferences();

        if(Service != null) stopService(Service);
        if(autoLocationIntent != null) stopService(autoLocationIntent);

        // mConnection is set in the same branch as BindIntent, so a non-null BindIntent means
        // there is a connection to unbind.
        if(BindIntent != null){
            this.unbindService(this.mConnection);
            stopService(BindIntent);
        }


            // kill 3 marks destruction in the pref file that getStatus reads.
            editor.putString("kill", "3");
            editor.commit();
        try {
            // Reads back the report.txt written by setCheckStatusON only to log it; a missing file
            // ends in the IOException log.
            FileInputStream fis = new FileInputStream("data/data/com.quadarel.mm119t/files/report.txt");
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
            String line = "";
            String temp = "";

            while ((line = bufferReader.readLine()) != null)
                temp += line + "\n";
            if(flagLOG) Log.v("MM119T", temp);

        }catch (IOException e) {
            Log.d("MM119T", "파일작성오류");
        }
        super.onDestroy();
        // Kills the process after super.onDestroy, so static state such as mActivity, pref and the
        // coordinates does not outlive this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**************************************************************
     * Set Check Status On
     **************************************************************/
    private void setCheckStatusON(){
        // 네트워크/위치 설정 상태를 report.txt 에 기록하고 브로드캐스트를 보낸다.
        Log.d("APPT", "7");
        // count bounds each of the two polling loops below at 5000 reads.
        int count = 0;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //Mobile Network UP/DOWN 확인
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // ON only when the mobile network is connected right now; the mobile_data setting below is
        // recorded separately.
        String MobileNetwork = "OFF";
        if(networkInfo != null && networkInfo.isConnected()) MobileNetwork = "ON";

        //Mobile Data UP/DOWN 확인
        String MobileData = "OFF";
        String mobile_data = Settings.Secure.getString(getContentResolver(),"mobile_data");

        // The mobile_data setting counts as ON only for the exact string 1; null or any other
        // value stays OFF.
        if("1".equals(mobile_data))  MobileData = "ON";

        //WI-FI 확인
        boolean WifiFlag = false;
        WifiNetwork="OFF";
        WifiManager wifimanager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifimanager.isWifiEnabled()) WifiFlag = true;

        if (WifiFlag) WifiNetwork="ON";

        //GPS Provider 확인
        String network_provider = "";
        String network = "OFF";
        String gps = "OFF";
        boolean gpsflag = false;
        boolean networkflag = false;
        String AGPS = "OFF";

        // The allowed-providers setting is a comma list, and a substring match on gps and network
        // decides each provider; for example, gps,network turns both ON.
        network_provider = Settings.Secure.getString(getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        gpsflag = network_provider.matches(".*gps.*");
        networkflag = network_provider.matches(".*network.*");

        //AGPS 확인
        String agps_enable = "0";

        // assisted_gps_enabled counts as ON only for the exact string 1.
        agps_enable = Settings.Secure.getString(getContentResolver(), "assisted_gps_enabled");

        if (gpsflag) gps = "ON";
        GpsProvider = gps;
        if (WifiFlag) WifiNetwork =  "ON";
            if (networkflag) network = "ON";

            if ("1".equals(mobile_data)) MobileData = "ON";

            if("1".equals(agps_enable)){
                AGPS = "ON";
            }

            // The files directory is created if missing before report.txt is opened.
            String storageString = getFilesDir().getAbsolutePath();
            File dir = new File(storageString);
            if(!dir.exists()){
                dir.mkdirs();
            }
            try {
                // MODE_PRIVATE replaces any earlier report.txt, so the file holds just the five
                // lines of this call, in UTF-8 with CRLF breaks.
                FileOutputStream fos = openFileOutput("report.txt", Context.MODE_PRIVATE);
                String temp = "dataNetwork : " + MobileData + "\r\n";
                temp += "wifiNetwork : " + WifiNetwork + "\r\n";
                temp += "gpsProvider : " + gps + "\r\n";
                temp += "networkProvider : " + network + "\r\n";
                temp += "agpsProvider : " + AGPS;
                if(flagLOG) Log.i("MM119T", "File : " + temp);
                fos.write(temp.getBytes("utf-8"));
                fos.close();

            } catch (IOException e) {
                Log.d("MM119T", "IOException");
            }

            /*************Broadcast*************/
                Intent intent = new Intent();
                intent.setAction("android.intent.KOR_GO_FIRE_REPORT");
                intent.putExtra("intentFlag", "start");

                // Only receivers holding the custom permission get this start broadcast;
                // setCheckReturnStatus sends the matching end broadcast.
                sendBroadcast(intent, "android.permission.KOR_GO_FIRE_REPORT");

                String temp = "Intent SendBroadcast\r\n";
                temp += "Intent action : " + intent.getAction() + "\r\n";
                temp += "Intent Extra Key : " + intent.getExtras().keySet().toString() + "\r\n";
                temp += "Intent Extra Value : " + intent.getStringExtra("intentFlag") + "\r\n";
                temp += "Intent permission : android.permission.KOR_GO_FIRE_REPORT";

                if(flagLOG) Log.i("MM119T", temp);
            /*************Broadcast*************/

        String GpsStatus = "";
        GpsStatus = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        try{
            // Waits 500 ms, then re-reads the providers setting up to 5000 times, with no pause
            // between reads, until gps appears.
            Thread.sleep(500);

        }catch (InterruptedException e){
            e.printStackTrace();
        }

        while(!GpsStatus.matches(".*gps.*")){

            if(count == 5000)  break;

            GpsStatus = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            count++;
        }

        // If gps is still not allowed, an empty script is appended; when the SIM operator name is
        // one of the two fixed names, it also polls isProviderEnabled up to 5000 times.
        if(!GpsStatus.matches(".*gps.*")){

            if(getSimOperatorName().compareTo("skt")==0 || getSimOperatorName().compareTo("SKTelecom")==0) {
                try{

                    setJavascript("");

                    count = 0;

                    while (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && count < 5000)
                        count++;
               }catch (NullPointerException e){
                    if(flagLOG) e.getMessage();
                }
            }else{
                setJavascript("");
            }
        }
        Log.d("APPT", "7_end");

    }

    /**
     * Sends the end counterpart of the start broadcast in setCheckStatusON, with the same action
     * and permission.
     */
    public void setCheckReturnStatus(){
        /*************Broadcast*************/
        Intent intent = new Intent();
        intent.setAction("android.intent.KOR_GO_FIRE_REPORT");
        intent.putExtra("intentFlag", "end");
        sendBroadcast(intent, "android.permission.KOR_GO_FIRE_REPORT");

        String temp = "Intent SendBroadcast\r\n";
        temp += "Intent action : " + intent.getAction() + "\r\n";
        temp += "Intent Extra : " + intent.getExtras().keySet().toString() + "\r\n";
        temp += "Intent Extra Value : " + intent.getStringExtra("intentFlag") + "\r\n";
        temp += "Intent permission : android.permission.KOR_GO_FIRE_REPORT";

        if(flagLOG) Log.i("MM119T", temp);
        /*************Broadcast*************/
    }

    /**
     * "true" stores 1 and sets MainAgree, and "false" stores 0 and clears it; any other text
     * stores 0 and leaves MainAgree unchanged.
     */
    public void doAgree(String e) {
        int value = 0;
        if (e.equals("true")) {
            value=1;
            MainAgree = true;
        } else if (e.equals("false")) {
            value=0;
            MainAgree = false;
        }
        int agree = pref.getInt("Customer_Agreement", 0);

        editor.putInt("Customer_Agreement", value);
        // The provider is touched only when the local commit succeeded; the timestamp is 14 digits
        // (year, month, day, hour, minute, second), with the month raised by one because Calendar
        // counts months from 0.
        if (editor.commit()) {
            Calendar cal = Calendar.getInstance();
            String year = String.format("%04d", cal.get(Calendar.YEAR));
            String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
            String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
            String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
            String minute = String.format("%02d", cal.get(Calendar.MINUTE));
            String second = String.format("%02d", cal.get(Calendar.SECOND));

            String now = year + month + day + hour + minute + second;

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("Customer_Agreement", "" + value);
            values.put("date", now);
            Uri uri = Uri.parse("content://go.fire.provider.report");
                // Only updates the existing provider row; the first insert is done in setAgree.
                cr.update(uri, values, null, null);
            DataProvider dp = new DataProvider();
            dp.setAuthkey(1);
        }

    }
    /**
     * Returns the language code of the current configuration locale, for example ko, which
     * doReport uses to pick the REGION text.
     */
    public String getLanguage(){
        Locale appLang = getApplication().getResources().getConfiguration().locale;
        String appLanguage = appLang.getLanguage();
        return appLanguage;
    }
    /********************************
     * 신고 메서드
     ********************************/
  public void doReport(String jsonData) {
        // Starts location updates if they are not already running; the report itself uses whatever
        // fix is already held.
        requestLocation();

      String appLanguage = getLanguage();

        // Nothing is reported unless the JavaScript spinner dialog exists, because the AsyncTask
        // below shows and dismisses it.
        if(JsToNative.getJsSpinnerDialog() != null){
          // The fire keyword is tested first, so text holding both fire and rescue words is filed
          // as fire; text with neither keeps TYPECODE and TYPENAME from the previous report, which
          // are empty the first time.
          if(jsonData.indexOf("화재")>=0){
              if(appLanguage == "ko"){
                  REGION = "";
              }else if(appLanguage == "zh"){
                  REGION = "消防报警 - 중국어";
              }else if(appLanguage == "fr"){
                  REGION = "Urgence incendie - 프랑스어";
              }else if(appLanguage == "ru"){
                  REGION = "Заявить о пожаре - 러시아어";
              }else if(appLanguage == "uz"){
                  REGION = "Urgence Yong'in favqulodda vaziyat - 우즈베키스탄어";
              }else if(appLanguage == "ja"){
                  REGION = "火災発生の通報  - 일본어";
              }else if(appLanguage == "vi"){
                  REGION = "Báo cháy - 베트남어";
              }else if(appLanguage == "mn"){
                  REGION = "Галын дуудлага өгөх - 몽골어";
              }else if(appLanguage == "th"){
                  REGION = "แจ้งเหตุอัคคีภัย - 태국어";
              }else{
                  REGION = "Fire emergency - 영어 사용";
              }
              // The fixed type code goes into the second field of the message; TYPENAME is the
              // bracketed Korean label plus the language text, which is empty for Korean.
              TYPECODE = "0040001";
              TYPENAME = "[화재]"+REGION;

          } else if (jsonData.indexOf("구조") >= 0 || jsonData.indexOf("구급") >= 0) {
              if(appLanguage == "ko"){
                  REGION = "";
              }else if(appLanguage == "zh"){
                  REGION = "救助/应急报警 - 중국어";
              }else if(appLanguage == "fr"){
                  REGION = "Demande d'intervention Urgence/Secours - 프랑스어";
              }else if(appLanguage == "ru"){
                  REGION = "Заявить о ЧП -러시아어";
              }else if(appLanguage == "uz"){
                  REGION = "Qutqaruv / EMS favqulodda holati - 우즈베키스탄어";
              }else if(appLanguage == "ja"){
                  REGION = "救助/救急発生の通報 - 일본어";
              }else if(appLanguage == "vi"){
                  REGION = "Cứu nạn, cứu hộ/Khẩn cấp - 베트남어";
              }else if(appLanguage == "mn"){
                  REGION = "Аврах / Аврах, түргэн тусламжийн дуудлага өгөх  - 몽골어";
              }else if(appLanguage == "th"){
                  REGION = "แจ้งขอความช่วยเหลือฉุกเฉิน - 태국어";
              }else{
                  REGION = "Rescue/EMS Emergency - 영어사용";
              }
              TYPECODE = "13306";
              TYPENAME = "[구조/구급]"+ REGION;
          }

          // No fix means PROVIDER_TYPE 0, and the static coordinates are left as they were.
          if(MM119Tlocation == null){
              if(flagLOG) Log.i("MM119T", "location : null");
              PROVIDER_TYPE = 0;
          }else{
              if(flagLOG) Log.i("MM119T", "location : " + MM119Tlocation.toString());

              // A gps provider fix gives 1; otherwise the active connection decides, so a network
              // fix while on Wi-Fi gives 2 and one while on mobile data gives 3.
              if(MM119Tlocation.getProvider().equals("gps")) PROVIDER_TYPE = 1;
              else if(NetworkType().equals("wifi")) PROVIDER_TYPE = 2;
              else PROVIDER_TYPE = 3;

              LocationAccuracy = MM119Tlocation.getAccuracy();
              latitude = MM119Tlocation.getLatitude();
              longitude = MM119Tlocation.getLongitude();
          }


          // Poor accuracy or a non-positive latitude only adds log lines; the report is sent in
          // either case.
          if (SEND == false) {

              if ((LocationAccuracy > 100) || (LocationAccuracy == 0)) {
                  for (int i = 0; i != 30; i++) {
                      if(flagLOG) Log.i("MM119T", "LocationAccuracy : " + LocationAccuracy);
                  }
              }

              if (latitude <= 0) {
                  for (int i = 0; i != 30; i++) {
                      if(flagLOG) Log.i("MM119T", "lat : " + latitude);
                  }
              }

              // Shows the spinner on the UI thread and does the address lookup and composer launch
              // on a worker thread.
              sendMMSAddFile asyncTask = new sendMMSAddFile();

              asyncTask.execute();
          }
      }
    }

    //NetworkType Check
    private String NetworkType() {

        // Maps the active network type to a label: mobile to 3g, Wi-Fi to wifi and WiMAX to 4g; no
        // active network, or any other type such as Ethernet, gives noNetwork.
        ConnectivityManager cManager = (ConnectivityManager) MM119R_Main.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cManager.getActiveNetworkInfo()!=null) {

            int Type;

            Type = cManager.getActiveNetworkInfo().getType();

            if(Type == ConnectivityManager.TYPE_MOBILE) return "3g";
            if(Type == ConnectivityManager.TYPE_WIFI) return "wifi";
            if(Type == ConnectivityManager.TYPE_WIMAX) return "4g";

        }
        return "noNetwork";


    }

    /**
     * Shows a short toast with a custom layout; TOAST is looked up in this activity's view tree to
     * act as the inflate root.
     */
    private void showToast(int resource, int TOAST){

        LayoutInflater inflater = getLayoutInflater();

            View view = inflater.inflate(resource, (ViewGroup)findViewById(TOAST));

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
    }


    /**
     * Runs on the AsyncTask's worker thread and opens the messaging composer with the body filled
     * in, so the user does the sending there.
     */
    public void sendMMSAddFile() {

        HashMap<String, String> sendData = makeSendData();

        try {
            // 119 앞으로 문자 작성 화면을 연다



                Intent sendIntent = new Intent(Intent.ACTION_VIEW);

                sendIntent.putExtra("address", "119");
                // The body is semicolon separated: marker, TYPECODE, TYPECODEDESC, latitude,
                // longitude, provider type, address text, then accuracy and TYPENAME; the fallback
                // address text carries its own semicolons, so the positions after it shift.
                sendIntent.putExtra("sms_body", "119앱긴급신고;" + TYPECODE + ";" + TYPECODEDESC + ";" + sendData.get("latitude") + ";" + sendData.get("longitude") + ";" + sendData.get("provider_type") + ";" + sendData.get("korAddr")+";"+ "위치 정확도 : " + LocationAccuracy+" "+TYPENAME);
                // This MIME type with ACTION_VIEW opens the SMS/MMS composer rather than sending
                // directly.
                sendIntent.setType("vnd.android-dir/mms-sms");

                startActivity(sendIntent);


        } catch (NullPointerException NPE) {
            // Every failure is only printed; no composer opens, and the toast in onPostExecute
            // still shows.
            if(flagLOG) Log.i("MM119T", "sendMMSAddFile() 신고접수내용 생성 에러 : " + TYPECODEDESC);
            System.err.println("Null Point Exception");

        } catch (ArrayIndexOutOfBoundsException AOOBE) {
            if(flagLOG) Log.i("MM119T", "sendMMSAddFile() 신고접수내용 생성 에러 : " + TYPECODEDESC);
            System.err.println("Array Index Out of Bounds Exception");

        } catch (RuntimeException RE) {
            if(flagLOG) Log.i("MM119T", "sendMMSAddFile() 신고접수내용 생성 에러 : " + TYPECODEDESC);
            System.err.println("Runtime Exception");

        } catch (Exception e) {
            if(flagLOG) Log.i("MM119T", "sendMMSAddFile() 신고접수내용 생성 에러 : " + TYPECODEDESC);
            System.err.println("Unknown Exception");

        }
    }

    /**
     * A latitude of 0 or below is treated as no fix and gets an empty address and provider type 0,
     * for example before the first fix arrives.
     */
    private HashMap<String, String> makeSendData() {
        HashMap<String, String> sendData = new HashMap<String, String>();
        sendData.put("latitude", String.valueOf(latitude));
        sendData.put("longitude", String.valueOf(longitude));

        if(flagLOG) Log.i("MM119T", "provider_type : " + PROVIDER_TYPE);

        try {
            if (latitude <= 0) {
                sendData.put("korAddr", "");
                sendData.put("provider_type", "0");

            } else {
                // Address text comes from AddressChange.ReadAddress; if it throws, the catch swaps
                // in a fixed cell-based notice and provider type 0.
                sendData.put("korAddr", new AddressChange().ReadAddress(latitude, longitude));
                sendData.put("provider_type", String.valueOf(PROVIDER_TYPE));
            }

        } catch (Exception e) {
            sendData.put("korAddr", ";기지국기반 위치 정보를 이용하여 신고가 전송됩니다.;;;;;");
            sendData.put("provider_type", "0");
            e.getStackTrace();
        }

        sendData.put("TYPECODE", TYPECODE);
        sendData.put("TYPECODEDESC", TYPECODEDESC);

        return sendData;
    }

    /**
     * Reverse-geocodes with the Korean locale and joins admin area, locality, sub-locality,
     * thoroughfare and number with semicolons, leaving missing parts blank, then adds a closing
     * notice; for example, parts A, B, missing, C, 12 give A;B;;C;12; followed by the notice.
     */
    private String getCurrentAddrss(double lat, double lng) {
        List<Address> addList = null;
        String addressArr = null;
        String lineAddr = null;
        Geocoder geocoder = new Geocoder(this, Locale.KOREAN);
        try {
            // With no network the geocoder is skipped and only the notice is returned.
            if (NetworkType().compareTo("noNetwork") == 0) {
                addressArr = "전송버튼을 누르시면 119로 신고됩니다.";
            } else {
                addList = geocoder.getFromLocation(lat, lng, 1);
                // Asks for at most one result, so only the first address is used.
                if (addList.size() > 0) {
                    Address address = addList.get(0);
                    lineAddr = checkNull(address.getAdminArea()) + ";" + checkNull(address.getLocality()) + ";" + checkNull(address.getSubLocality()) + ";" + checkNull(address.getThoroughfare()) + ";" + checkNull(address.getSubThoroughfare()) + ";전송버튼을 누르시면 119로 신고됩니다.";


                } else {
                    // No geocoder match yields null.
                    lineAddr = null;
                }
                addressArr = lineAddr;
            }
        } catch (NullPointerException NPE) {
            System.err.println("Null Point Exception");
        } catch (ArrayIndexOutOfBoundsException AOOBE) {
            System.err.println("Array Index Out of Bounds Exception");
        } catch (RuntimeException RE) {
            System.err.println("Runtime Exception");
        } catch (IOException e) {
            // A geocoder IOException gets an address-less notice after five empty fields.
            addressArr = ";;;;; 전송버튼을 누르시면 해당지역 소방본부로 신고됩니다.";
            System.err.println("IOException");
        } catch (Exception e2) {
            System.err.println("Unknown Exception");
        } finally {
            // Returning from finally ends the method normally on every path; the other catches
            // leave the value null or as far as it was set.
            return addressArr;
        }
    }

    /**
     * Turns null into an empty string, so the joined address keeps one slot per field.
     */
    private String checkNull(String value) {
        if (value == null || value == "null") {
            return "";
        }
        return value;
    }

    /**
     * Dispatches on the request code: the agreement screen's result is checked against the
     * provider, and media results go to the web view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case Agreement:
                try {
                    String agr = "0";
                    Uri uri = Uri.parse("content://go.fire.provider.report");
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);

                    // When several rows exist the last row's value wins; no rows keeps 0, which
                    // closes the app.
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            agr = cursor.getString(cursor.getColumnIndex("Customer_Agreement"));
                        }
                    }

                    cursor.close();

                    if (agr.equals("0")) {
                        doFinish("onActivityResult Agreement");
                        break;
                    } else {
                        try {
                            // Agreement is held: record status, switch Wi-Fi on if it is off, then
                            // start location.
                            setCheckStatusON();

                            WifiManager wifimanager =
                                    (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if(wifimanager.isWifiEnabled()){
                                Wifi_ON = true;
                            }else {
                                Wifi_ON = false;
                                wifimanager.setWifiEnabled(true);
                            }
                        }catch (IllegalArgumentException e){
                            if(flagLOG) Log.i("MM119R", "OnCreate() Wifi Status On Error : IllegalArgumentException");
                            System.err.println("IllegalArgumentException");
                        }catch (Exception e){
                            if(flagLOG) Log.i("MM119R", "OnCreate() Wifi Status On Error : Unknown");
                            System.err.println("Unknown Exception");
                        }
                        //location 요청
                        requestLocation();
                        break;
                    }
                } catch (Exception e) {
                    // A null cursor or a missing column ends here, and the result is ignored.
                    if(flagLOG) Log.v("MM119T", "ERROR : " + e.getMessage());
                }
                break;

            case ACTION_CAPTURE_IMAGE:
            case ACTION_PICK_IMAGE:
                if(mM119CorWebView != null){
                    // Media type 0 is image; the capture URI set before the camera was launched
                    // goes along with the returned data.
                    mM119CorWebView.media(0, data, CaptureUri);
                }

                // Cleared so the next result cannot reuse a stale capture URI.
                CaptureUri = null;
                break;

            case ACTION_CAPTURE_VIDEO:
            case ACTION_PICK_VIDEO:
                if(mM119CorWebView != null){
                    // Media type 1 is video.
                    mM119CorWebView.media(1,data, CaptureUri);
                }
                CaptureUri = null;
                break;

        }
    }


	/*
	 * app 종료
	 */
    public void doFinish(String str) {
        // The reason text is not used; this simply finishes the activity.
        finish();
    }

    /**
     * -1 until onCreate sets it to 0 after AutoExcute; getStatus reports it.
     */
    private int CheckAppCode = -1;
    /**
     * Reads the stored agreement from the report provider at start: a last row of 1 records status
     * and switches Wi-Fi on, while no rows or any other value clears MainAgree; only a
     * NullPointerException, such as from a null cursor, is caught.
     */
    public void AutoExcute(){
        try{
            String temp = "0";
            Log.d("APPT", "1");
            Uri uri = Uri.parse("content://go.fire.provider.report");
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);

            Log.d("APPT", "2");
            if(cursor.getCount() > 0){
                Log.d("APPT", "3");
                while(cursor.moveToNext()){
                    temp = cursor.getString(cursor.getColumnIndex("Customer_Agreement"));
                }
                Log.d("APPT", "4");
                if(!temp.equals("1")){
                    Log.d("APPT", "5");
                    MainAgree = false;
                }else{
                    Log.d("APPT", "6");
                    setCheckStatusON();

                    // Wifi_ON records whether Wi-Fi was already on before it is switched on below.
                    WifiManager wifimanager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifimanager.isWifiEnabled()){
                        Wifi_ON = true;
                    }else {
                        Wifi_ON = false;
                    }
                    try{
                        if(!wifimanager.isWifiEnabled()) wifimanager.setWifiEnabled(true);
                    }catch (IllegalArgumentException e){
                        if(flagLOG) Log.i("MM119R", "OnCreate() Wifi Status On Error : IllegalArgumentException");
                    }
                }

            }else{
                MainAgree = false;
            }
            cursor.close();
        }catch(NullPointerException NPE){
            if(flagLOG) Toast.makeText(getApplicationContext(),  NPE.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Registers GPS and network updates every 1000 ms with no minimum distance, plus the NMEA
     * listener that counts satellites; the flag set at the end makes later calls return early.
     */
    private void requestLocation(){
        if(locationManager == null) return;

        if(isrequestLocation) return;

        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);


        // Asks again only when neither location permission is held; holding either one goes on to
        // register updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, CC_PERMISSION_LOCATION);
            // updates are asked for once the permission is granted (onResume)
            return;
        }
        //location 업데이트
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, Gpsllistener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, NetWorklistener);

        // NMEA 수신으로 GPS 위성 수를 확인
        nmea_listener_29_ = new NmeaListener29();
        // NMEA GGA sentences update GpsStatellites, which decides whether network fixes are used.
        locationManager.addNmeaListener(nmea_listener_29_);

        isrequestLocation = true;

    }

    public void showToast(String test_msg) {
        Toast toast = Toast.makeText(getApplicationContext(), test_msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Short toast with the new-message text, placed at the top and 100 px down.
     */
    public void showM119TDialog() {
        Toast toast = Toast.makeText(mActivity, R.string.newMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();
    }

    @Override
    public void onGpsStatusChanged(int event) {
        //GPS 가 멈추면 위치 수신 방식을 초기화
        switch(event)
        {
            // A stopped GPS clears the fix type, so getGPSTY reports empty; other events are
            // ignored.
            case GpsStatus.GPS_EVENT_STOPPED:
                searchLocationType = "";
                break;
        }
    }

    /**
     * Field 7 of a GGA sentence is the number of satellites in use in NMEA, so
     * $GPGGA,t,lat,N,lon,E,1,05,... sets 5; an empty field sets 0, and other talkers such as GNGGA
     * are ignored.
     */
    private class NmeaListener29 implements OnNmeaMessageListener {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            String[] NmeaData = message.split(",");

            String satelliteCount;

            if(NmeaData[0].equals("$GPGGA")){
                satelliteCount = NmeaData[7];
                if(satelliteCount != null && satelliteCount.compareTo("") != 0){
                    GpsStatellites = Integer.parseInt(NmeaData[7]);
                }
                else{
                    GpsStatellites = 0;
                }
            }
        }
    }

    /**
     * Same parsing as NmeaListener29, for the older GpsStatus.NmeaListener interface.
     */
    private class NmeaListener23 implements GpsStatus.NmeaListener {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            String[] NmeaData = nmea.split(",");

            String satelliteCount;

            if(NmeaData[0].equals("$GPGGA")){
                satelliteCount = NmeaData[7];
                if(satelliteCount != null && satelliteCount.compareTo("") != 0){
                    GpsStatellites = Integer.parseInt(NmeaData[7]);
                }
                else{
                    GpsStatellites = 0;
                }
            }
        }
    }


    /**
     * Returns the SIM operator name, or EMPTY when the name is null or blank, so setCheckStatusON
     * can compare it without a null check.
     */
    private String getSimOperatorName(){
        String result = "";
        TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager.getSimOperatorName()!=null&&(!telManager.getSimOperatorName().equals(""))){
            result = telManager.getSimOperatorName();
            return result;
        }
        else{
            result = "EMPTY";
            return result;
        }
    }

    /**
     * Writes kill 1 in the reboot preferences at creation; savePreferences changes it to 0 in
     * onDestroy, so a 1 still stored later shows that onDestroy was not reached since the last
     * creation.
     */
    private void saveException() {

        SharedPreferences pref = getSharedPreferences("reboot", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("kill", "1");
        editor.commit();
    }

    private void savePreferences() {
        SharedPreferences pref = getSharedPreferences("reboot", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("kill", "0");
        editor.commit();
    }

    /**
     * Selects what run does: 1 schedules the delayed finish, 2 cancels it, and any other value
     * does nothing.
     */
    private static int timeKill;

    public void run() {
        if (timeKill == 1) {
            try{
                timer = new Timer();
                // Finishes the activity after 300000 ms, five minutes; the task runs on the
                // timer's own thread.
                timer.schedule(new TimerTask() {
                    public void run() {
                        doFinish("백 그라운드 종료");
                    }
                }, 300000);
            }catch(Exception e){
                if(flagLOG) Log.v("error", e.getMessage());
            }
        } else if (timeKill == 2) {
            try{
                // A NullPointerException here means no timer was ever scheduled.
                timer.cancel();
                timer.purge();
            }catch(NullPointerException npe){
                Log.d("MM119T", "timer 실패");
            }
        }
    }

    /**********************************************************************
     * Finish Check Dialog Method
     **********************************************************************/
    public void MM119R_Finish() {
        // Exit confirmation: yes shows a short exit toast and finishes, and no cancels through
        // CancelClickListener; back or an outside tap does not close the dialog.
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
        alertbuilder.setMessage(R.string.exit_msg_q).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                R.string.exit_msg, Toast.LENGTH_SHORT).show();
                        doFinish("신고종료 팝업");
                    }
                }).setNegativeButton(android.R.string.no, new CancelClickListener(this));
        AlertDialog alert = alertbuilder.create();
        alert.setTitle(R.string.appFinish);
        alert.setIcon(R.drawable.app_04);
        alert.show();
    }

    /**
     * Creates the notification manager on the first call and reuses it afterwards.
     */
    public NotificationManager getNotiManager() {
        if (mNotiMgr == null) {
            mNotiMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mNotiMgr;
    }
    private NotificationManager mNotiMgr = null;

    public void noti() {

        Intent intent = new Intent(getApplicationContext(), MM119R_Main.class);

        PendingIntent pm = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notice = new Notification();
        notice.icon = R.drawable.appicon119_02;
        notice.tickerText = "tickerText";
        notice.flags |= Notification.FLAG_AUTO_CANCEL;

        notice.when = (new Date()).getTime();
    }

    //시작 인텐트의 startFlag 값에 따라 자동신고를 시작하고 백그라운드로 이동한다.
    private void getOsIntent(){
        // Adding an empty string turns a missing extra into the text null, which the check below
        // treats as no flag; the extra is removed, so a later call on the same intent does not act
        // again.
        Intent intent = getIntent();
        intentOS = intent.getStringExtra("startFlag")+"";
        Log.d("MM119T", intentOS+"");
        intent.removeExtra("startFlag");

        if(intentOS==null||intentOS.equals("null")){
            Log.d("MM119T","인텐트 없음");
        }else {
            Log.d("MM119T", intentOS+"");
            // Flags containing 001, 002 or 003 start the auto location report on the first
            // connection only and send the task to the back, while 004 only sends it back; the
            // checks run in that order, so a flag holding both 001 and 004 follows the 001 branch.
            if (pref.getBoolean("autolocationReport", true)) {
                if (intentOS.indexOf("001") > -1) {
                    intentOS = "";

                    if(First_Start) {
                        if (mBindService != null) {
                            mBindService.startautoLocationReport();
                        }
                    }


                    moveTaskToBack(true);

                } else if (intentOS.indexOf("002") > -1) {
                    intentOS = "";

                    if(First_Start) {
                        if (mBindService != null) {
                            mBindService.startautoLocationReport();
                        }
                    }

                    moveTaskToBack(true);

                } else if (intentOS.indexOf("003") > -1) {
                    intentOS = "";

                    if(First_Start) {
                        if (mBindService != null) {
                            mBindService.startautoLocationReport();
                        }
                    }

                    moveTaskToBack(true);

                } else if (intentOS.indexOf("004") > -1) {
                    intentOS = "";
                    moveTaskToBack(true);
                }
            }
        }


        // From here on, repeated service connections no longer start the report.
        First_Start = false;
    }

    /**
     * Scans every SMS row for one addressed to a 119 address of at most 7 characters, with type 2,
     * dated within the last 8000 ms and without the app's report marker; for example, a message to
     * 119 dated 3000 ms ago matches, and the first match closes the cursor and returns true.
     */
    private boolean check119SMS(){

        String smsDate = null;
        String smsNumber = null;
        String smsType = null;

        ContentResolver cr = mActivity.getContentResolver();
        Cursor c = cr.query(Uri.parse("content://sms"), null, null, null, null);
        c.moveToFirst();
        while(!c.isAfterLast()){
            smsNumber = c.getString(c.getColumnIndex(Sms.ADDRESS));
            smsDate = c.getString(c.getColumnIndex(Sms.DATE));
            smsType=c.getString(c.getColumnIndex(Sms.TYPE));
            // SMS dates are epoch milliseconds, so check_time is the message age in ms.
            long long_smsDate = Long.parseLong(smsDate);

            long current_time = System.currentTimeMillis();

            long check_time = current_time-long_smsDate;

            Date date = new Date( Long.parseLong( c.getString(c.getColumnIndex("date")) ) );
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if(smsNumber!= null && smsNumber.length()<=7 && smsNumber.indexOf("119")>=0){
                if((smsType!=null && smsType.equals("2")) && (check_time<=8000) && (c.getString(12).indexOf("119앱긴급신고")<0)){

                    c.close();
                    return true;

                }else{
                    c.moveToNext();
                    continue;
                }
            }else{
                c.moveToNext();
                continue;
            }

        }
        c.close();
        return false;
    }


    /**
     * Looks for an MMS whose recipients include a short 119 address, then treats it as recent when
     * it is dated within 8000 ms and its text lacks the report marker.
     */
    private boolean check119MMS(){

        String smsDate = null;
        String smsNumber = null;
        String mid = null;

        ContentResolver cr = mActivity.getContentResolver();
        String[] selectColumn = {"*"};
        Cursor c = cr.query(Uri.parse("content://mms"), selectColumn, null, null, null);

        if (c.getCount() == 0) {
            c.close();
            return false;
        }

        c.moveToFirst();
        while (!c.isLast()) {
            mid = c.getString(c.getColumnIndex("_id"));
            // Column 2 is read as seconds and scaled to milliseconds to match
            // System.currentTimeMillis.
            smsDate = Long.toString(c.getLong(2) * 1000);
            smsNumber = parseNumber(mid);
            // Stops at the first row whose address list has a matching 119 entry, so mid and
            // smsDate belong to that row.
            if (smsNumber != null) break;
            else
                c.moveToNext();
        }
        c.close();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if(smsNumber == null){
            return false;
        }
        String test = parseMessage(mid);
        Log.d("MM119T", "MMS Msg : "+test);
        long smsDate_long = System.currentTimeMillis() - Long.parseLong(smsDate);
        if(smsDate_long <= 8000 && test.indexOf("119앱긴급신고") < 0){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Only messages with more than one address row are examined; the first row of type 151 whose
     * address has at most 6 characters and contains 119 is returned, otherwise null.
     */
    private String parseNumber(String id) {

        String selection = null;
        String phoneNumber = null;
        String type = null;

        Uri uriTmp = Uri.parse(MessageFormat.format("content://mms/{0}/addr", id));
        ContentResolver cr = mActivity.getContentResolver();
        Cursor c = cr.query(uriTmp, null, selection, null, null);

        if (c.getCount() > 1) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                phoneNumber = c.getString(c.getColumnIndex("address"));
                type=c.getString(c.getColumnIndex("type"));



                if ( (type != null && type.equals("151")) && phoneNumber.length() <= 6 && phoneNumber.indexOf("119")>=0) {
                    Log.d("MM119T", c.getString(c.getColumnIndex("address")));
                    Log.d("MM119T", c.getString(c.getColumnIndex("type")));
                    break;
                } else {
                    c.moveToNext();
                    phoneNumber = null;
                }
            }
            c.close();
            return phoneNumber;
        }else{
            c.close();
            return null;
        }

    }

    /**
     * Scans all MMS parts for those belonging to the given message id and keeps the text of the
     * last text/plain part; returns null when nothing matches.
     */
    private String parseMessage(String id) {

        String result = null;
        String[] projection = new String[] { "mid", "_id", "ct", "_data", "text" };

        ContentResolver cr = mActivity.getContentResolver();
        Cursor c = cr.query(Uri.parse("content://mms/part"), projection, null, null, null);

        if ( c.getCount() == 0) {
            c.close();
            return null;
        }

        c.moveToFirst();

        while (!c.isAfterLast()) {
            String mid = c.getString(c.getColumnIndex("mid"));

            if ((id != null) && id.equals(mid)) {
                String partId = c.getString(c.getColumnIndex("_id"));
                String type = c.getString(c.getColumnIndex("ct"));
                // An empty _data column means the text is stored inline in the text column;
                // otherwise it is read from the part stream.
                if ("text/plain".equals(type)) {
                    String data = c.getString(c.getColumnIndex("_data"));
                    String body2;
                    if (TextUtils.isEmpty(data)) {
                        body2 = c.getString(c.getColumnIndex("text"));
                    }
                    else {
                        body2= parseMessageWithPartId(partId);
                    }

                    result = body2;
                }

            }
            c.moveToNext();
        }

        c.close();
        return result;
    }

    /**
     * Reads the part's stream as UTF-8 lines joined without separators and stops at the first
     * empty line, so a, b, blank, c gives ab; a read error keeps what was read so far.
     */
    private String parseMessageWithPartId(String id) {
        Uri partURI = Uri.parse("content://mms/part/" + id);
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = mActivity.getContentResolver().openInputStream(partURI);
            if (is != null) {

                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String temp = reader.readLine();
                while (!TextUtils.isEmpty(temp)) {

                    sb.append(temp);
                    temp = reader.readLine();
                }
            }
        } catch (IOException e) {
            Log.d("MM119T", "IOException Error");
        }finally{
            if(is != null){
                try{
                    is.close();
                }catch(IOException e){
                    Log.d("MM119T", "no inputstream");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Wraps the report send so the spinner shows while the address is fetched off the UI thread.
     */
    private class sendMMSAddFile extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread; the spinner stays non-cancelable until onPostExecute, and
            // doReport has already checked that it exists.
            JsToNative.getJsSpinnerDialog().setMessage("주소 변환중입니다.");
            JsToNative.getJsSpinnerDialog().setCancelable(false);
            JsToNative.getJsSpinnerDialog().show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Calls the enclosing activity's sendMMSAddFile method; the inner class has only a
            // constructor of that name, so the call resolves outward.
            sendMMSAddFile();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Restores the default message and cancelability before dismissing, then shows the
            // sent toast.
            JsToNative.getJsSpinnerDialog().setMessage(getString(R.string.wating));
            JsToNative.getJsSpinnerDialog().setCancelable(true);
            JsToNative.getJsSpinnerDialog().dismiss();
            showToast(R.layout.action_mms_toast, R.id.sendtoast);

            super.onPostExecute(result);
        }
    }

    /**
     * Starts the wrapper on the first call and appends afterwards; for example, a; then b; gives
     * javascript:(function(){a;b; which MM119TloadUrl closes.
     */
    private void setJavascript(String tmpJS) {
        if (javascript.equals("")) {
            javascript = "javascript:(function(){"+tmpJS;
        }
        else {
            javascript = javascript+tmpJS;
        }
    }


    /**
     * Closes the buffered wrapper with })(), loads it as a javascript: URL and empties the buffer;
     * the work is posted to the web view's thread, and an empty buffer loads nothing.
     */
    @JavascriptInterface
    public void MM119TloadUrl(){
        if(mM119CorWebView == null) return;
        mM119CorWebView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                if(!javascript.equals("")){
                    javascript = javascript+"})()";
                    mM119CorWebView.getWebView().loadUrl(javascript);
                    javascript ="";
                }
            }
        });

    }

    /**
     * Stores agreement 1, inserts the provider row on the first run and updates it afterwards,
     * then re-reads the provider and either finishes on 0 or records status, turns Wi-Fi on and
     * runs onResume to start location.
     */
    public void setAgree(){
        SharedPreferences pref =  getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int agree = 1;
        // appFirst stays true until the first insert, after which it is stored as false.
        boolean first = pref.getBoolean("appFirst", true);

        editor.putInt("Customer_Agreement", agree);
        if(editor.commit()){
            Calendar cal = Calendar.getInstance();
            String year = String.format("%04d", cal.get(Calendar.YEAR));
            String month = String.format("%02d", cal.get(Calendar.MONTH) + 1);
            String day = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
            String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
            String minute = String.format("%02d", cal.get(Calendar.MINUTE));
            String second = String.format("%02d", cal.get(Calendar.SECOND));

            String now = year+month+day+hour+minute+second;

            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put("Customer_Agreement", agree+"");
            values.put("date", now);
            Uri uri = Uri.parse("content://go.fire.provider.report");
            if(first){
                cr.insert(uri, values);
                editor.putBoolean("appFirst", false);
                editor.commit();
            }else{
                cr.update(uri, values, null, null);
            }
            new DataProvider().setAuthkey(1);
        }else{
            Log.i("MM119T", "설정저장 오류");
            Toast.makeText(getApplicationContext(), "설정저장 오류", Toast.LENGTH_LONG).show();
        }

        try {
            String agr = "0";
            Uri uri = Uri.parse("content://go.fire.provider.report");
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    agr = cursor.getString(cursor.getColumnIndex("Customer_Agreement"));
                }
            }

            cursor.close();

            if (agr.equals("0")) {
                doFinish("onActivityResult Agreement");
            } else {
                try {
                    setCheckStatusON();

                    WifiManager wifimanager =
                            (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifimanager.isWifiEnabled()){
                        Wifi_ON = true;
                    }else {
                        Wifi_ON = false;
                        wifimanager.setWifiEnabled(true);
                    }
                }catch (IllegalArgumentException e){
                    if(flagLOG) Log.i("MM119R", "OnCreate() Wifi Status On Error : IllegalArgumentException");
                    System.err.println("IllegalArgumentException");
                }catch (Exception e){
                    if(flagLOG) Log.i("MM119R", "OnCreate() Wifi Status On Error : Unknown");
                    System.err.println("Unknown Exception");
                }
                //location 요청
                MainAgree = true;
                // Called directly so that its permission check and requestLocation run now, with
                // MainAgree set.
                onResume();
            }
        } catch (Exception e) {
            if(flagLOG) Log.v("MM119T", "ERROR : " + e.getMessage());
        }
    }

    /**
     * Puts the intro screen on top of this activity right at creation.
     */
    private void startCheckApp(){
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
    }


    //같은기능이 두가지 이상 존재하여 하나는 제거 및 수정 필요
    public final int ACTION_CAPTURE_IMAGE(){
        // Request codes are exposed as methods, so callers outside the class can launch activities
        // with the codes that onActivityResult switches on.
        return ACTION_CAPTURE_IMAGE;
    }
    public final int ACTION_CAPTURE_VIDEO(){
        return ACTION_CAPTURE_VIDEO;
    }
    public final int ACTION_PICK_IMAGE(){
        return ACTION_PICK_IMAGE;
    }
    public final int ACTION_PICK_VIDEO(){
        return ACTION_PICK_VIDEO;
    }
}
