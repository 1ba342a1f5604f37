/*
 * Reports the device's state as a string: "NameNotFoundException" if the com.quadarel.mm119t
 * package is not installed, "rooting" if an su process can be started, and otherwise an empty
 * string, which the auto-start service takes as a normal device.
 */
package com.quadarel.mm119t;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;

public class AgreeCheck {

	private final String CHECK_PACKAGE_NAME = "com.quadarel.mm119t";
	
	public AgreeCheck(){}
	
	//시스템 app설치 확인
	public String AppCheck(Context context){
		PackageManager packageManager = context.getPackageManager();

		try {
			packageManager.getApplicationInfo(CHECK_PACKAGE_NAME.toLowerCase(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return "NameNotFoundException";
		}
		
		//su확인
		try {
			// Only a successful start of su counts as rooted. The process is destroyed at once
			// without waiting, and an IOException means no su could be run.
			Process process = Runtime.getRuntime().exec("su");
			process.destroy();
			return "rooting";
			
		}catch(IOException e){
			Log.d("MM119T","정상" );
			
		}

		return "";
	}
}
