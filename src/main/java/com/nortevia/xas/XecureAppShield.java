/*
 * Loads native libraries and hands the app's signing and path data to native integrity checks.
 * Callers configure the singleton with setXASContext, and optionally with the hash and TLS
 * setters, then call checkApp or checkAppSkip. Those methods load XecureCrypto and XAS_jni through
 * loadXAS, read a content digest from the APK signing block, and pass it with the server URL, app
 * id and version to a native CheckApp overload chosen by API level. In live-update mode XAS_jni is
 * first copied into the app's files directory by copyLibraryToPrivate, which keeps a version
 * properties file beside it. antiDebugging and antiRooting share the same load flags before
 * running detectors and native countermeasures.
 */
package com.nortevia.xas;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.android.apksig.ApkSigningBlockExtractor;
import com.android.apksig.internal.apk.v2.V2SchemeVerifier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * One instance per process, held in xasInstance. All configuration and load state live in its
 * instance fields, so settings made through getInstance() apply to every later check.
 */
public class XecureAppShield {

    // JNI import
    private native int CheckApp(String url, String params, String apkPath, String soPath, String cmvpPath, int hashID, boolean enableBase64, byte[] cert, int len);
    /**
     * The overloads that take soPath and cmvpPath are called when mSDKVersion is 9 or more, where
     * nativeLibraryDir exists to build those paths.
     */
    private native int CheckApp(String url, String params, String apkPath, String soPath, String cmvpPath, int hashID, boolean enableBase64, byte[] cert, int len, int sslType, int sslVersion);
    /**
     * The boolean skip variants are the ones reached from checkAppSkip, always with true.
     */
    private native int CheckApp(String url, String params, String apkPath, String soPath, String cmvpPath, int hashID, boolean enableBase64, byte[] cert, int len, boolean skip);

    /**
     * These shorter overloads are called below API 9 and omit the library paths, because getSOPath
     * cannot supply them there.
     */
    private native int CheckApp(String url, String params, String apkPath, int hashID, boolean enableBase64, byte[] cert, int len);
    private native int CheckApp(String url, String params, String apkPath, int hashID, boolean enableBase64, byte[] cert, int len, int sslType, int sslVersion);
    private native int CheckApp(String url, String params, String apkPath, int hashID, boolean enableBase64, byte[] cert, int len, boolean skip);


    //cmvp module init
    private native void CmvpInit(String binPath);

    // Anti-Debugging
    private native void AntiDebug();
    /**
     * Receives the static DebugDetector.debuggable value read right after detectDebugger runs in
     * antiDebugging.
     */
    private native void AntiDebug(boolean detect);

    // Anti-Rooting
    private native void AntiRoot();

    /**
     * Like every native method here, it can only be called after the library that implements it
     * has been loaded by a check, antiDebugging or antiRooting; otherwise the call throws
     * UnsatisfiedLinkError.
     */
    public  native String  GetErrorMsg(int errno);
    public  native int     SOUpdate(String params);

    private  String  identifier;
    private  String  soUpdateUrl;
    /**
     * Read only by the check methods when they call loadXAS. true loads a copy from the files
     * directory and false loads the packaged library; only setXASContext sets it.
     */
    private  boolean SO_LIVE_UPDATE         = false;            //so 변경 유무
    /**
     * Used as a plain prefix with no separator added, so it must end with one; for example, "x/"
     * gives "x/xasservice.do".
     */
    private  String  XAS_DOMAIN             = null;
    private  String  XAS_APP_ID             = null;         // 앱 아이디
    private  String  XAS_APP_VER            = null;      // 현재 앱버전
    /**
     * Filled by loadXAS from getAPKPath and opened by the check methods to read the signing block.
     */
    private  String  mAPKPath;
    /**
     * Holds the absolute path of whichever XAS_jni copy was actually loaded, and is passed to the
     * native check from API 9 on.
     */
    private  String  mSOPath;                           // so library path
    private  String  mCMVPPath;                         // cmvp so library path

    /**
     * These four values are sent unchanged to CheckApp; the constructor defaults apply until
     * setHashFunction or setSSLConfig replace them.
     */
    private  int     mHashID;                           // xas app params[usage]
    private  boolean mBase64Enable;                     // xas app params[usage]
    private  int     mSslType ;                         // xas app params[usage]
    private  int     mSslVersion ;                      // xas app params[usage]

    /**
     * Shared configuration object obtained at class load; setSSLConfig pushes TLS settings into it
     * as well.
     */
    static    private XASConfig   _xasConfig = XASConfig.getInstance();

    private String  mPhone_number;
    private String  mPhone_imei;
    private String  mIdentifier;
    /**
     * Rendered by getSID as eight uppercase hex digits.
     */
    private int     nSID;
    private String  strToken;   //reserved


    /* dynamic preference (build-in / live-update) */
    private int     mSDKVersion;
    public final int SUCCESS_CODE;  // == 0;
    public final int UPDATE_CODE;   // == -1;
    public final int ROOTED_KERNEL_STATUS;  // == 1;
    public boolean   UPDATE_RESULT;
    public boolean   LOGIN_SUCCESS;
    public boolean   SHOW_RESULT;
    public final String COPY_PATH;
    public final String TEMP_PATH;
    public final String LIB_NAME;
    public final String LIB_VERSION;
    /**
     * Tracks the live-update copy loaded by absolute path, separately from mXasSoLibLoad, which
     * tracks the packaged XAS_jni.
     */
    private boolean mLoadLibrary;

    /**
     * Both flags are shared by loadXAS, antiDebugging and antiRooting, so each library is loaded
     * at most once however the entry points are mixed.
     */
    private boolean mXasSoLibLoad;
    private boolean mXCryptoSoLibLoad;


    /**
     * Created eagerly at class initialisation, so getInstance never constructs and always returns
     * this object.
     */
    private static XecureAppShield xasInstance = new XecureAppShield();

    public static synchronized XecureAppShield getInstance()
    {
        return xasInstance;
    }


    /* Constructor */
    private XecureAppShield() {
        mPhone_number                               = null;
        mPhone_imei                                 = null;
        mIdentifier                                 = null;
        nSID                                        = 0;
        strToken                                    = null;

        // Defaults sent to the native check until the setters change them.
        mHashID                                     = 2;
        mBase64Enable                               = false;
        mSslType                                    = 0;

        mSslVersion                                 = 1;

        // The final constants and file names must be assigned here, because final instance fields
        // need exactly one assignment in the constructor.
        SUCCESS_CODE                                = 0;
        UPDATE_CODE                                 = -1;
        ROOTED_KERNEL_STATUS                        = 1;
        UPDATE_RESULT                               = false;
        LOGIN_SUCCESS                               = false;
        SHOW_RESULT                                 = false;
        // COPY_PATH and TEMP_PATH are appended to "/data/data/<package>" and to the private
        // directory, so each starts with a slash.
        COPY_PATH                                   = "/files";
        TEMP_PATH                                   = "/temp";
        LIB_NAME                                    = "libXAS_jni.so";
        LIB_VERSION                                 = "library.properties";
        mLoadLibrary                                = false;

        mXasSoLibLoad                               = false;
        mXCryptoSoLibLoad                           = false;
    }

    /*
	 * setXASContext
	 */
    public void setXASContext (String url, String xasappid, String xasappver, boolean updateMode)
    {
        // Must run before any check, because the check methods build the service URL and the
        // params string from these fields. A null domain would be concatenated as the text "null".
        XAS_DOMAIN      = url;
        XAS_APP_ID      = xasappid;
        XAS_APP_VER     = xasappver;
        SO_LIVE_UPDATE  = updateMode;

        // live-updat 처리를 위한 생성자
        httpConn        = new HttpConnector(this.XAS_DOMAIN + "xasservice.do");
    }

    /*
	 * setHashFunction
	 */
    public void setHashFunction (int hashFuncId)
    {
        // Not validated; the id goes straight to the native check on the next call.
        mHashID  = hashFuncId;
    }

    /*
	 * setSSLConfig
	 */
    public void setSSLConfig(int sslType, int sslVersion) {
        mSslType = sslType;
        mSslVersion = sslVersion;

        // Forwards the values to the shared config, and also keeps them for the sslType/sslVersion
        // arguments of CheckApp.
        _xasConfig.setTlsConfig(mSslType, mSslVersion);
    }

    /* loadXAS(Context, boolean) */
    private boolean loadXAS (Context ctx, boolean updateMode) {
        // Returns false on any load failure, and the check methods turn that into -100. A
        // successful call leaves mSOPath, mCMVPPath and mAPKPath set for the native call.
        String strLibCopyPath = null;
        boolean ret = true;

        // Copying happens outside the try because copyLibraryToPrivate catches its own errors and
        // signals failure only by returning null.
        if (updateMode) {
            strLibCopyPath = copyLibraryToPrivate(ctx);
        }

        try {

            // XecureCrypto is loaded first in both modes, and its path comes from
            // nativeLibraryDir.
            if (!mXCryptoSoLibLoad) {
                System.loadLibrary("XecureCrypto");
                mCMVPPath = getSOPath(ctx)+"/libXecureCrypto.so" ;
                mXCryptoSoLibLoad = true;
            }

            // copy => load
            if (updateMode) {
                // A null path means the bundled library.properties asset could not be read, so
                // nothing was copied.
                if (strLibCopyPath != null) {
                    // A library stays loaded for the life of the process, so later calls skip this
                    // and keep the first mSOPath.
                    if (!mLoadLibrary) {
                        System.load(strLibCopyPath);
                        mLoadLibrary = true;
                        mSOPath = strLibCopyPath;
                    }
                } else {
                    ret = false;
                    Log.d("XecureAppShield", "library copy process failed!");
                }
            // buid-in (direct load)
            } else {
                // Built-in mode removes any copy left by an earlier live-update run. That absence
                // later sends copyLibraryToPrivate down its full-copy branch.
                File file = new File("/data/data/" + ctx.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                if ( file.exists() ) {
                    file.delete();
                }
                if (!mXasSoLibLoad) {
                    System.loadLibrary("XAS_jni");
                    mXasSoLibLoad = true;
                }
                mSOPath = getSOPath(ctx) + "/libXAS_jni.so";
            }
            // Set only after the loads succeed; on an exception it keeps its earlier value, which
            // is null on the first run.
            mAPKPath = getAPKPath(ctx);

        } catch (SecurityException e) {
            ret = false;
            Log.d("XecureAppShield", "security exception occurred. loading library failed.");
        } catch (UnsatisfiedLinkError e) {
            ret = false;
            Log.d("XecureAppShield", "unsatisfied link error. loading library failed.");
        } catch (Exception e) {
            ret = false;
            Log.d("XecureAppShield", "Exception occurred. loading library failed.");
        }

        return ret;
    }

    /**
     * Builds "/data/data/<package>/lib/lib<name>.so"; "XAS_jni" gives ".../lib/libXAS_jni.so".
     * Returns false when that file is absent or linking throws UnsatisfiedLinkError.
     */
    private boolean loadSO (Context ctx, String strlib) {
        StringBuilder	strLibPath = new StringBuilder(128);
        strLibPath.append("/data/data/");
        strLibPath.append(ctx.getPackageName());
        strLibPath.append("/lib/lib");
        strLibPath.append(strlib);
        strLibPath.append(".so");
        String f = strLibPath.toString();
        Log.d("XecureAppShield", "## strlibpath : " + f);
        File file = new File(f);
        if (file.exists()) {
            try {
                System.load(f);
                return true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                return false;
            }
        }
        else
            return false;
    }


    /**
     * Keeps files/libXAS_jni.so current and returns its path. The library is copied fresh when it
     * or its properties file is missing, taken from temp when a staged copy exists, or recopied
     * when the bundled so.version is newer than the stored one.
     */
    private String copyLibraryToPrivate(Context ctx) {

        AssetManager mngr = ctx.getResources().getAssets();
        FileOutputStream fos;
        BufferedInputStream bis;
        BufferedOutputStream bos;
        byte[] readByte = new byte[1024];

        int readSize = 0;
        File privateDir = null;

        try {
            // so.version from the bundled asset is the reference version for every later
            // comparison.
            bis = new BufferedInputStream(mngr.open(LIB_VERSION));

            Properties props = new Properties();
            props.load(bis);
            String SO_VERSION_A = props.getProperty("so.version");
            bis.close();

            privateDir = new File("/data/data/" + ctx.getPackageName() + COPY_PATH);

            if (!privateDir.exists()) {
                privateDir.mkdirs();
            }
            // directory => privateDir.getPath()
            // files => path, file name
            if (!new File(privateDir.getPath(), LIB_NAME).exists() ||
                    !new File(privateDir.getPath(), LIB_VERSION).exists()) {
                // From API 9 the source is the installed nativeLibraryDir copy; below that it is
                // an asset of the same name.
                if (mSDKVersion >= 9) {
                    // 9부터 build의 nativeLibrary에 libXAS_jni.so복사
                    bis = new BufferedInputStream(new FileInputStream(getSOPath(ctx) + "/libXAS_jni.so"));
                } else {
                    bis = new BufferedInputStream(mngr.open("libXAS_jni.so"));
                }
                fos = new FileOutputStream("/data/data/" + ctx.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                bos = new BufferedOutputStream(fos);

                while ((readSize = bis.read(readByte, 0, 1024)) != -1) {
                    bos.write(readByte, 0, readSize);
                }
                bos.close();
                bis.close();
                fos.close();

                // Writing the properties only after the library copy completes means an
                // interrupted copy leaves the file missing, and the next run copies again.
                fos = new FileOutputStream(new File(privateDir.getPath(), LIB_VERSION));
                bos = new BufferedOutputStream(fos);
                props.setProperty("so.version", SO_VERSION_A);
                props.store(bos, null);

                bos.close();
                bos = null;

            } else {

                // library exists
                File tempDir = new File(privateDir.getPath() + TEMP_PATH);

                // A temp subdirectory holds a staged library. It replaces the current copy and is
                // then deleted recursively, so it is applied only once.
                if (tempDir.exists()) {
                    bis = new BufferedInputStream(
                            new FileInputStream(privateDir.getPath() + TEMP_PATH + "/" + LIB_NAME));

                    fos = new FileOutputStream("/data/data/" + ctx.getPackageName() + COPY_PATH + "/" + LIB_NAME);

                    bos = new BufferedOutputStream(fos);

                    while ((readSize = bis.read(readByte, 0, 1024)) != -1) {
                        bos.write(readByte, 0, readSize);
                    }
                    bis.close();
                    bis = null;

                    bos.close();
                    bos = null;

                    deleteFolder(tempDir);

                } else {
                    // Loading into the same Properties overwrites so.version with the stored
                    // value. The bundled value survives only in SO_VERSION_A and is written back
                    // below.
                    bis = new BufferedInputStream(new FileInputStream(new File(privateDir.getPath(), LIB_VERSION)));
                    props.load(bis);

                    String SO_VERSION_B = props.getProperty("so.version");
                    bis.close();

                    // Versions compare as doubles: bundled "2.0" against stored "1.5" gives 2.0 >
                    // 1.5 and a recopy, while equal versions keep the existing file. A missing key
                    // makes parseDouble throw, which the generic catch logs.
                    if (Double.parseDouble(SO_VERSION_A) > Double.parseDouble(SO_VERSION_B)) {

                        if (mSDKVersion >= 9) {
                            bis = new BufferedInputStream(
                                    new FileInputStream(getSOPath(ctx)+"/libXAS_jni.so"));
                            fos = new FileOutputStream("/data/data/" + ctx.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                            bos = new BufferedOutputStream(fos);
                        } else {
                            bis = new BufferedInputStream(mngr.open(LIB_NAME));
                            fos = new FileOutputStream("/data/data/" + ctx.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                            bos = new BufferedOutputStream(fos);
                        }

                        while ((readSize = bis.read(readByte, 0, 1024)) != -1) {
                            bos.write(readByte, 0, readSize);
                        }
                        bos.close();
                        bis.close();

                        fos = new FileOutputStream(new File(privateDir.getPath(), LIB_VERSION));
                        bos = new BufferedOutputStream(fos);

                        props.setProperty("so.version", SO_VERSION_A);
                        props.store(bos, null);
                        bis = null;
                        bos.close();
                        bos = null;
                        Log.d("XecureAppShield", "[ xas library updated as latest version ]");
                    }
                }
            }

        } catch(IOException e) {
            Log.d("XecureAppShield", "IO exception occurred. Copy library failed.");
        } catch(Exception e) {
            Log.d("XecureAppShield", "Exception occurred. Copy library failed.");
        }
        // the private directory is unknown when reading the bundled properties failed
        if (privateDir == null) {
            return null;
        }
        // The path is returned whenever the directory was resolved, even if a later copy step
        // threw. loadXAS then attempts System.load on it and catches a link failure.
        return privateDir.getPath() + "/" + LIB_NAME;
    }

    /**
     * Deletes depth-first, removing plain files and recursing into subdirectories before deleting
     * the folder itself.
     */
    private boolean deleteFolder(File folder) {
        File[] fileDatas = folder.listFiles();
        int dataLength = fileDatas.length;

        if (dataLength > 0) {
            for (int i = 0; i < dataLength; i++) {
                if (fileDatas[i].isFile()) {
                    fileDatas[i].delete();
                } else {
                    deleteFolder(fileDatas[i]);
                }
            }
        }
        // The result reflects only the folder's own deletion, which fails if any child could not
        // be removed.
        return folder.delete();
    }

    /**
     * Returns publicSourceDir, the APK path readable by other apps, or null when the package
     * lookup throws.
     */
    private String getAPKPath(Context ctx) {
        PackageManager packManager = ctx.getPackageManager();
        ApplicationInfo appInfo;
        String sourceDir = null;
        try {
            appInfo = packManager.getApplicationInfo(ctx.getApplicationContext().getPackageName(), 0);
            sourceDir = appInfo.publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("XecureAppShield", "Name Not Found exception occurred.");
        } catch (Exception e) {
            Log.d("XecureAppShield", "Exception occurred.");
        }

        return sourceDir;
    }

    /**
     * nativeLibraryDir exists only from API 9, so lower versions, or a call made before
     * mSDKVersion is set, yield null.
     */
    private String getSOPath(Context ctx) {
        String strSOPath = null;
        if(mSDKVersion >= 9) {
            ApplicationInfo ai = ctx.getApplicationInfo();
            strSOPath = ai.nativeLibraryDir;
        }

        return strSOPath;
    }

    /**
     * Returns -100 when loadXAS fails and -110 when the native call throws an Exception; otherwise
     * it returns the native result. The last content digest found in the APK's v2 signing block is
     * sent as cert.
     */
    public int checkApp(Context ctx) {

        Log.d("XecureAppShield", "testlog this.XAS_DOMAIN : " + XAS_DOMAIN);

        // Must be set before loadXAS, because getSOPath and copyLibraryToPrivate branch on it.
        mSDKVersion = Build.VERSION.SDK_INT;

        int nReturnCode;

        if (loadXAS(ctx, SO_LIVE_UPDATE)) {
            byte [] cert = null;

            try {
                ApkSigningBlockExtractor blockExtractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                blockExtractor.extractSigningBlockFromApk();

                // Each iteration overwrites cert, so only the last digest's bytes are sent.
                for (V2SchemeVerifier.Result.SignerInfo.ContentDigest digest : blockExtractor.getContentDigests())
                    cert = digest.getValue();

            } catch (Exception e) {
            }

            // If extraction failed, cert is still null and cert.length throws a
            // NullPointerException, which the catch below turns into -110.
            try{
                if (mSDKVersion >= 9) {
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mSOPath, mCMVPPath, mHashID, mBase64Enable, cert,
                            cert.length, mSslType, mSslVersion);
                } else {
                    // The params argument joins id and version with a bar; id "A1" and version
                    // "3.0" give "A1|3.0".
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mHashID, mBase64Enable, cert,
                            cert.length, mSslType, mSslVersion);
                }

            } catch (Exception e) {
                Log.d("XecureAppShield", "CheckApp Error");
                e.printStackTrace();
                nReturnCode = -110;
            }

        } else {
            nReturnCode = -100;
        }

        return nReturnCode;
    }

    /**
     * Same flow and return codes as checkApp(Context), without the domain log line.
     */
    public int checkApp(Context ctx , String authKey) {
        mSDKVersion = Build.VERSION.SDK_INT;

        int nReturnCode;

        if (loadXAS(ctx, SO_LIVE_UPDATE)) {
            byte [] cert = null;

            try {
                ApkSigningBlockExtractor blockExtractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                blockExtractor.extractSigningBlockFromApk();

                for (V2SchemeVerifier.Result.SignerInfo.ContentDigest digest : blockExtractor.getContentDigests())
                    cert = digest.getValue();

            } catch (Exception e) {
            }

            try {

                if (mSDKVersion >= 9)
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mSOPath, mCMVPPath, mHashID, mBase64Enable, cert,
                            cert.length, mSslType, mSslVersion);
                else
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mHashID, mBase64Enable, cert,
                            cert.length, mSslType, mSslVersion);

            } catch (Exception e) {
                Log.d("XecureAppShield", "CheckApp Error");
                e.printStackTrace();
                nReturnCode = -110;
            }

        } else {
            nReturnCode = -100;
        }

        return nReturnCode;
    }

    /**
     * Same load and digest steps as checkApp, but calls the skip overloads with true and does not
     * take the sslType/sslVersion arguments.
     */
    public int checkAppSkip(Context ctx) {
        mSDKVersion = Build.VERSION.SDK_INT;

        int nReturnCode;

        if (loadXAS(ctx, SO_LIVE_UPDATE)) {
            byte [] cert = null;

            try {
                ApkSigningBlockExtractor blockExtractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                blockExtractor.extractSigningBlockFromApk();

                for (V2SchemeVerifier.Result.SignerInfo.ContentDigest digest : blockExtractor.getContentDigests())
                    cert = digest.getValue();

            } catch (Exception e) {
            }

            try{
                if (mSDKVersion >= 9)
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mSOPath, mCMVPPath, mHashID, mBase64Enable, cert,
                            cert.length, true);
                else
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mHashID, mBase64Enable, cert,
                            cert.length, true);
            }catch(Exception e){
                Log.d("XecureAppShield", "CheckApp(skip) Error");
                nReturnCode = -110;
            }

        } else {
            nReturnCode = -100;
        }

        return nReturnCode;
    }

    /**
     * Same flow as checkAppSkip(Context), with an extra log of the domain.
     */
    public int checkAppSkip(Context ctx , String authKey) {
        Log.d("XecureAppShield", "testlog this.XAS_DOMAIN : " + XAS_DOMAIN);

        mSDKVersion = Build.VERSION.SDK_INT;

        int nReturnCode;

        if (loadXAS(ctx, SO_LIVE_UPDATE)) {
            byte [] cert = null;

            try {
                ApkSigningBlockExtractor blockExtractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                blockExtractor.extractSigningBlockFromApk();

                for (V2SchemeVerifier.Result.SignerInfo.ContentDigest digest : blockExtractor.getContentDigests())
                    cert = digest.getValue();

            } catch (Exception e) {
            }

            try{
                if (mSDKVersion >= 9)
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mSOPath, mCMVPPath, mHashID, mBase64Enable, cert,
                            cert.length, true);
                else
                    nReturnCode = CheckApp(XAS_DOMAIN + "xasservice.do", this.getAppId() + "|" + this.getAppver(),
                            mAPKPath, mHashID, mBase64Enable, cert,
                            cert.length, true);
            }catch(Exception e){
                Log.d("XecureAppShield", "CheckApp(skip) Error");
                nReturnCode = -110;
            }

        } else {
            nReturnCode = -100;
        }

        return nReturnCode;
    }


    /*
	 * getAppId
	 */
    public  String getAppId() {
        return XAS_APP_ID;
    }

    public  String getAppver() {
        return XAS_APP_VER;
    }


    /*
	 * getCheckSecureSessioinUrl
	 */
    public String getCheckSecureSessioinUrl() {
        // Returns null instead of building a URL when setXASContext has not yet set the domain.
        if (XAS_DOMAIN == null) {
            return null;
        }

        StringBuilder strURL = new StringBuilder(128);
        strURL.append(XAS_DOMAIN);
        strURL.append("jsp/checkSecureSession.jsp");

        return strURL.toString();
    }

    /*
	 * getXASDomain
	 */
    public String getXASDomain() {
        return XAS_DOMAIN;
    }

    /**
     * Zero-padded uppercase hex: 255 gives "000000FF", and -1 gives "FFFFFFFF".
     */
    public String getSID() {
        return	String.format("%08X", nSID);
    }

    public String getToken() {
        return strToken;
    }

    /**
     * Appends soUpdateUrl directly after the domain with no separator, as the other URL builders
     * do.
     */
    public String getUpdateURL() {
        StringBuilder strUpdateURL = new StringBuilder(128);
        strUpdateURL.append(XAS_DOMAIN);
        strUpdateURL.append(soUpdateUrl);
        return strUpdateURL.toString();
    }

    /* live-update */
    // for live-update 추가
    public HttpConnector httpConn = null;

    /**
     * Copies in 1 KB chunks and closes the caller's stream too, so the caller must not reuse it
     * afterwards.
     */
    private void copyFile(InputStream in, String fileAdr) throws IOException
    {
        FileOutputStream out   = null;
        BufferedInputStream  bufin;
        BufferedOutputStream bufout;

        out = new FileOutputStream(fileAdr);
        bufin  = new BufferedInputStream (in);
        bufout = new BufferedOutputStream (out);

        int readcount   = 0;
        byte buff[]     = new byte[1024];

        while((readcount = bufin.read(buff, 0,  buff.length)) != -1)
        {
            bufout.write(buff, 0, readcount);
        }
        bufout.close();
        bufin.close();
        out.close();
        in.close();
    }


    /* Anti Debugging */
    public void antiDebugging(Context ctx)
    {
        // Creating the detector first lets it read the context before any native code runs.
        DebugDetector debugDetector = new DebugDetector(ctx);

        // Loading cmvp module
        if (!mXCryptoSoLibLoad) {
            Log.d("XecureAppShield", "antiDebugging, XecureCrypto Load");
            System.loadLibrary("XecureCrypto");
            // Reads nativeLibraryDir directly rather than through getSOPath, which would return
            // null while mSDKVersion is still 0 before any check has run.
            mCMVPPath = ctx.getApplicationInfo().nativeLibraryDir + "/libXecureCrypto.so" ;
            mXCryptoSoLibLoad = true;
        }

        // Loading Xas instance
        if (!mXasSoLibLoad) {
            System.loadLibrary("XAS_jni");
            mXasSoLibLoad = true;
        }

        // if true, debugger is in running
        debugDetector.detectDebugger();
        // debuggable is a static field read after detectDebugger, so it carries this run's result
        // into the native call.
        Log.d("XecureAppShield", "[test]detectDebugger - debugDetector.detectDebugger() : " + DebugDetector.debuggable);

        AntiDebug(DebugDetector.debuggable);
    }

    /**
     * Starts the timing window that antiDebugTimeCountEnd closes, so the two calls are meant to
     * bracket the code being timed.
     */
    public void antiDebugTimeCountStart()
    {
        DebugDetector.cpuTimeDetectStart();
    }

    public void antiDebugTimeCountEnd()
    {
        DebugDetector.cpuTimeDetectFinish();
    }

    /**
     * Both limit setters only forward to static DebugDetector state, so they affect every later
     * timing run in the process.
     */
    public void setMilliSecLimitTime(long mSec)
    {
        DebugDetector.setMilliSecLimit(mSec);
    }

    public void setSecLimitTime(long sec)
    {
        DebugDetector.setSecLimit(sec);
    }

    /**
     * Follows the same load-then-detect order as antiDebugging: the libraries load first, then the
     * Java root detector runs, then the native AntiRoot.
     */
    public void antiRooting(Context ctx)
    {
        RootDetector rootDetector = new RootDetector(ctx);

        // Loading cmvp module
        if (!mXCryptoSoLibLoad) {
            Log.d("XecureAppShield", "XecureCrypto Load");
            System.loadLibrary("XecureCrypto");
            mCMVPPath = ctx.getApplicationInfo().nativeLibraryDir + "/libXecureCrypto.so" ;
            mXCryptoSoLibLoad = true;
        }

        // Loading Xas instance
        if (!mXasSoLibLoad) {
            Log.d("XecureAppShield", "XAS_jni Load");
            System.loadLibrary("XAS_jni");
            mXasSoLibLoad = true;
        }
        rootDetector.detectRoot();

        // Called only after XAS_jni is known to be loaded through the shared flag.
        AntiRoot();
    }

}
