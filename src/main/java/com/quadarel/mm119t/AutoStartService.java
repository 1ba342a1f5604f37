package com.quadarel.mm119t;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

//부팅 시 시작
public class AutoStartService extends Service{

	private Timer stopTimer;

	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	// Service 객체와 (화면단 Activity 사이에서)
	// 통신(데이터를 주고받을) 때 사용하는 메서드
	// 데이터를 전달할 필요가 없으면 return null;

	@Override
	public void onCreate() {
		// 서비스에서 가장 먼저 호출됨(최초에 한번만)
		super.onCreate();
	}

	/**
	 * Each start repeats the check. When it returns "", the service stops itself after 60000 ms
	 * (one minute); any other result stops it at once.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 서비스가 호출될 때마다 실행
		Toast
		.makeText(getApplicationContext(), "서비스 시작됨", Toast.LENGTH_SHORT)
		.show();


		try {
			//정상부팅인지, 어플리케이션 변조가 있는 단말인지 체크
			AgreeCheck agreeCheck = new AgreeCheck();
			String m_check = agreeCheck.AppCheck(this);

			//정상유저 진입
			if(m_check.equals("")){
				//1분후 해당 서비스 종료타이머 예약
				if(stopTimer != null) stopTimer.cancel();
				stopTimer = new Timer();
				stopTimer.schedule(new TimerTask() {
					@Override
					public void run() {

						stopSelf();

					}
				}, 60000);
			}else{
				//정상유저 아닐경우 서비스 종료
				stopSelf();
			}

		}  catch (NullPointerException e) {
		}

		// Each restart runs onStartCommand again, repeating the check and scheduling a new stop
		// timer.
		return START_STICKY;
		// 서비스가 강제종료되었을 때 zygote가 서비스를 다시 실행시킬 수 있게 하는 옵션
	}
	
	@Override
	public void onDestroy() {
		// 서비스 죽을 때 실행
		Toast.makeText(getApplicationContext(), "꺼집니다.", Toast.LENGTH_SHORT).show();
		if(stopTimer != null) stopTimer.cancel();
		super.onDestroy();
	}

}
