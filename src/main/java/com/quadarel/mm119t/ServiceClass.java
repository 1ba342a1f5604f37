/*
 * An unbound service that only logs its lifecycle. onStartCommand returns START_STICKY, so the
 * system recreates the service after its process is killed and may then deliver a null intent,
 * which the null check skips.
 */
package com.quadarel.mm119t;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ServiceClass extends Service{

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate(){
		Log.v("onCreate", "onCreate");
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(intent != null){
			Log.v("onStartCommand Intent : ", "restart intent : " +intent);
		}
			return START_STICKY ;


	}
	
	@Override
	public void onDestroy(){
		Log.v("onDestroy", "onDestroy");

		stopSelf();
		
		super.onDestroy();
	}

}
