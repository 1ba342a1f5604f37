/*
 * Runs AppIron app verification against an inspection server on a background thread while a
 * progress dialog is shown, then reports the outcome to a listener. The constructor splits the
 * host:port address and onPreExecute shows the dialog. doInBackground calls verifyApp and keeps
 * any AppIronException or IOException in fields. onPostExecute dismisses the dialog and uses those
 * fields to pick exactly one listener callback.
 */
package com.quadarel.mm119t;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.eltenor.appironexpress.AppIronException;
import com.eltenor.appironexpress.AppIronExpress;
import com.eltenor.appironexpress.AppIronResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 앱아이언 서비스 가입 확인 진행을 위한 Asyncktask 클래스
 */
public class AppIronTask extends AsyncTask<Void, Void, AppIronResult>
{
    /**
     * 자신을 호출한 클래스로부터 구현된 AppIron 결과를 반환하기 위한 리스너 클래스
     */
    public interface AppIronTaskListener
    {
        void onNetworkError(String listenerId);
        void onAppIronSuccess(String listenerId, String deviceId, String token);
        void onAppIronError(String listenerId, int errorCode, String errorDesc);
        void onAppIronUnknownError();
    }

    private final AppIronTaskListener mListener;
    private final String mListenerId;
    private final WeakReference<Activity> mActivityReference;
	private final String mInspectIp;
	private final int mInspectPort;
    private ProgressDialog mDialog;
    private AppIronException mAppIronException;
    private IOException mNetworkException;

    public AppIronTask(AppIronTaskListener listener, Activity activity, String inspectAddress)
    {
        // The listener id stays null, so every callback receives null as its id.
        this(listener, null, activity, inspectAddress);
    }

    public AppIronTask(AppIronTaskListener listener, String listenerId, Activity activity, String inspectAddress)
    {
        mListener = listener;
        mListenerId = listenerId;
        // Held weakly so the running task does not keep the activity alive; get() may then return
        // null.
        mActivityReference = new WeakReference<>(activity);
		// The address must be host:port: "host:9000" gives ip "host" and port 9000, while a
		// missing colon or a non-numeric port makes the constructor throw.
		String ipPort[] = inspectAddress.split(":");
		mInspectIp = ipPort[0];
		mInspectPort = Integer.parseInt(ipPort[1]);
        mAppIronException = null;
        mNetworkException = null;
    }

    @Override
    protected void onPreExecute()
    {
        // Created on the UI thread before the background work starts and dismissed first thing in
        // onPostExecute.
        mDialog = new ProgressDialog(mActivityReference.get());
        mDialog.setMessage("1차인증 중입니다.\n잠시만 기다려 주세요.");
        mDialog.show();
    }

    @Override
    protected AppIronResult doInBackground(final Void... params)
    {
        AppIronResult appIronResult;

        try
        {
            Activity activity = mActivityReference.get();
            appIronResult = new AppIronExpress(activity, mInspectIp, mInspectPort).verifyApp();
        }
        catch(Exception e)
        {
            // Only these two exception types are kept. Any other exception leaves both fields null
            // and ends in onAppIronUnknownError, and the null return marks the failure.
            if(e instanceof AppIronException)
                mAppIronException = (AppIronException)e;
            if(e instanceof IOException)
                mNetworkException = (IOException)e;
            return null;
        }

        return appIronResult;
    }

    @Override
    protected void onPostExecute(final AppIronResult result)
    {
        mDialog.dismiss();

        if(result == null)
        {
            // An AppIron error is reported in preference to a network error.
            if(mAppIronException != null)
                mListener.onAppIronError(mListenerId, mAppIronException.getErrorCode(), mAppIronException.getMessage());
            else if(mNetworkException != null)
                mListener.onNetworkError(mListenerId);
            else
                mListener.onAppIronUnknownError();
        }
        else
            mListener.onAppIronSuccess(mListenerId, result.getDeviceId(), result.getToken());
    }
}
