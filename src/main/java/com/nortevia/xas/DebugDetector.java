/*
 * Checks for debugging and ends its own process when it finds it. An instance checks the app's
 * debuggable flag and then whether a debugger is attached. Separate static methods time a code
 * section by thread CPU time, sharing the start and stop fields, and kill the process when the
 * section ran at least as long as a configurable limit.
 */
package com.nortevia.xas;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class DebugDetector {

    private Context context;
    /**
     * Set on each debugFlagCheck call; debugConnCheck uses a local of the same name and leaves
     * this field untouched.
     */
    public static boolean debuggable;
    private static long start;
    private static long stop;
    /**
     * Nanoseconds; 20000000 ns is 20 ms.
     */
    private static long timeLimit = 20000000L;

    public DebugDetector(Context context) {
        this.context = context;
    }

    public void detectDebugger() {
        // flag를 이용한 방법
        if (debugFlagCheck()) {
            // The process ends here, so the connection check never runs when the flag check hits.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Debug.isDebuggerConnected()를 이용한 방법
        if (debugConnCheck()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private boolean debugFlagCheck() {
        debuggable = (0 != (context.getApplicationContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE));
        Log.d("XecureAppShield","[test] debugFlagCheck - result : "+debuggable);
        return debuggable;

        // 디버깅 가능 상태이면 context.getApplicationContext().getApplicationInfo().flags=2 값을 가진다.
        // 따라서 & 연산자를 이용하면 2 혹은 0, 즉 true, false로 디버깅 가능여부 판별할 수 있다.
    }

    private boolean debugConnCheck() {
        boolean debuggable = Debug.isDebuggerConnected();
        Log.d("XecureAppShield","[test] debugConnCheck - result : "+debuggable);
        return debuggable;
    }

    public static void cpuTimeDetectStart(){
        // Thread CPU time is counted per thread, so start and finish must run on the same thread
        // and in that order; the static fields are shared by all callers.
        start = Debug.threadCpuTimeNanos();
        Log.d("XecureAppShield","[test] cpuTimeDetectStart - start time: " + start);
    }

    public static void cpuTimeDetectFinish(){
        stop = Debug.threadCpuTimeNanos();
        Log.d("XecureAppShield","[test] cpuTimeDetectFinish - stop time: " + stop);
        long delayTime = stop - start;
        Log.d("XecureAppShield","[test] cpuTimeDetectFinish - delayTime: " + delayTime);
        // E.g. start 1,000,000 and stop 25,000,000 give 24,000,000 ns, which reaches the 20 ms
        // default and kills the process.
        if( delayTime >= timeLimit){
            Log.d("XecureAppShield","[test] debug might be running");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void setMilliSecLimit( long newLimit){
        // E.g. 5 ms becomes 5,000,000 ns; convert saturates at Long.MAX_VALUE instead of
        // overflowing.
        timeLimit = TimeUnit.NANOSECONDS.convert(newLimit, TimeUnit.MILLISECONDS);
    }

    public static void setSecLimit( long newLimit){
        timeLimit = TimeUnit.NANOSECONDS.convert(newLimit, TimeUnit.SECONDS);
    }
}
