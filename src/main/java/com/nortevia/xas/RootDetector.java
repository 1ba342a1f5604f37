/*
 * Runs a series of root checks and kills its own process on the first one that hits. The lists of
 * file names, directories and package names come from native methods, so what is searched for is
 * not fixed in Java. The checks cover build tags, running service process names, whether a command
 * can be started, files present in the listed directories, and whether listed packages are
 * installed, the last checked two ways.
 */
package com.nortevia.xas;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RootDetector {
    /**
     * Used for system services and the package manager, so it must be valid before detectRoot
     * runs.
     */
    Context context;
    /**
     * Names that fileExistCheck combines with each getFilePaths entry.
     */
    private native ArrayList<String> getInstalledFiles();

    private native ArrayList<String> getFilePaths();

    /**
     * Queried again by each package check rather than stored in a field.
     */
    private native ArrayList<String> getInstalledPackages();

    public RootDetector(Context context){
        this.context = context;
    }

    /**
     * Order decides which check ends the process; because killProcess targets this process, later
     * checks do not run after a hit.
     */
    public void detectRoot(){
        // RO Tags Test rooted
        if(buildTagCheck()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Process List Test
        if(processesCheck()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Exec Su Test
        if(execSuCommd()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // File Exist Test
        if(fileExistCheck()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // App Package Test
        if(appPackageCheck()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // Package Exist Test
        if(packageExistCheck()){
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private boolean buildTagCheck(){
        // Build.TAGS의 값에 test-keys가 포함되어 있는지 검사합니다.
        String buildTags = android.os.Build.TAGS;
        if(buildTags != null && buildTags.contains("test-keys"))
            return true;
        return false;
    }

    private boolean processesCheck(){
        // 루팅 및 관리용 프로세스가 실행 중인 경우를 검출합니다.
        ActivityManager am =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 400 running services are returned, and a name matches if the substring appears
        // anywhere in it.
        List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(400);
        if(procList != null){
            int procCnt = procList.size();

            for(int i = 0; i < procCnt; ++i){
                String procname = procList.get(i).process;
                if(procname.contains("supersu"))
                    return true;
                if(procname.contains("superuser"))
                    return true;
            }
        }
        return false;
    }

    private boolean execSuCommd(){
        //Exec 실행시 Exception이 발생하지 않는 경우를 검출합니다.
        boolean isExec=true;
        try {
            // Only IOException counts as failure; the method reports true whenever exec returns
            // normally.
            Runtime.getRuntime().exec("");
        }catch(IOException e){
            isExec=false;
        }
        if(isExec==true)
        {
            return true;
        }
        return false;
    }

    private boolean fileExistCheck(){
        //루팅 및 관리용 파일이 설치 되어 있는 경우를 검출합니다.
        ArrayList<String> binFiles = getInstalledFiles();
        ArrayList<String> binFilePaths = getFilePaths();
        // Every name is tried in every directory, so 3 names and 4 directories mean up to 12
        // exists calls, stopping at the first hit.
        for (String binFile : binFiles) {
            for (String binFilePath : binFilePaths) {
                File file = new File(binFilePath,binFile);
                if(file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean appPackageCheck(){
        //관리용 앱이 설치 되어 있는 경우를 검출합니다.
        ArrayList<String> appPackages = getInstalledPackages();
        PackageManager packageManager = context.getPackageManager();
        for (String appPackage : appPackages) {
            try {
                // Flags 0 requests no extra info; a NameNotFoundException means the package is
                // absent, and the loop moves on to the next name.
                packageManager.getApplicationInfo(appPackage, 0);
                return true;
            } catch(final PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    private boolean packageExistCheck(){
        ArrayList<String> appPackages = getInstalledPackages();
        // Unlike appPackageCheck, this scans the fetched installed-app list and compares names
        // exactly, costing packages × apps comparisons.
        List<ApplicationInfo> allApps = context.getPackageManager().getInstalledApplications(0);
        for (String appPackage : appPackages) {
            for (ApplicationInfo currentPackage : allApps) {
                if(currentPackage.packageName.equals(appPackage)){
                    return true;
                }
            }
        }
        return false;
    }
}
