/*
 * Holds process-wide TLS and hash settings in one eagerly created instance. TLS module and version
 * are stored together, and only after checkTlsConfig accepts the pair; the hash algorithm is
 * stored as given. The defaults are the internal module, TLS 1.0 and SHA-256.
 */
package com.nortevia.xas;

import android.util.Log;

public class XASConfig {

    /**
     * Non-static inner classes, so each one is tied to the outer instance that created it.
     */
    private class TlsConfig {
        private int mTlsModule;
        private int mTlsVersion;
    }

    private class HashConfig {
        private int mHashAlgorithm;
    }

    /**
     * The internal module accepts only the 1.0 bit.
     */
    private final static int TLS_MODULE_INTERNAL_0_SUPPORT_MASK   = 0b001;
    public static final int TLS_MODULE_INTERNAL_0 = 0;

    /**
     * The external and platform modules accept any of the three version bits.
     */
    private final static int TLS_MODULE_EXTERNAL_0_SUPPORT_MASK   = 0b111;
    public static final int TLS_MODULE_EXTERNAL_0 = 100;

    private final static int TLS_MODULE_PLATFORM_0_SUPPORT_MASK   = 0b111;
    public static final int TLS_MODULE_PLATFORM_0 = 200;

    /**
     * Each version is a single bit, so several can be combined in one value; e.g. TLS_VERSION_1_0
     * | TLS_VERSION_1_2 is 0b101.
     */
    public static final int TLS_VERSION_1_0 = 0b001;
    public static final int TLS_VERSION_1_1 = 0b010;
    public static final int TLS_VERSION_1_2 = 0b100;

    public static final int HASH_ALGORITHM_SHA1 = 1;
    public static final int HASH_ALGORITHM_SHA256 = 2;

    private static final String TAG = XASConfig.class.getSimpleName();

    private TlsConfig mTlsConfig = new TlsConfig();
    private HashConfig mHashConfig = new HashConfig();

    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private static XASConfig _instance = new XASConfig();

    public static XASConfig getInstance() {
        return _instance;
    }

    private XASConfig() {
        mTlsConfig.mTlsModule = TLS_MODULE_INTERNAL_0;
        mTlsConfig.mTlsVersion = TLS_VERSION_1_0;

        mHashConfig.mHashAlgorithm = HASH_ALGORITHM_SHA256;
    }

    public void setTlsConfig(int tlsModule, int tlsVersion) {
        // checkTlsConfig either returns true or throws, so an invalid pair leaves both fields
        // unchanged and the exception reaches the caller.
        if (checkTlsConfig(tlsModule, tlsVersion)) {
            mTlsConfig.mTlsModule = tlsModule;
            mTlsConfig.mTlsVersion = tlsVersion;
        }
    }

    public int getTlsModule() {
        return mTlsConfig.mTlsModule;
    }

    public int getTlsVersion() {
        return mTlsConfig.mTlsVersion;
    }

    public void setHashAlgorithm(int hashAlgorithm) {
        // No check is made here; any int, including values other than the two constants, is
        // stored.
        mHashConfig.mHashAlgorithm = hashAlgorithm;
    }

    public int getHashAlgorithm() {
        return mHashConfig.mHashAlgorithm;
    }

    private boolean checkTlsConfig(int tlsModule, int tlsVersion) {
        switch (tlsModule) {
            case TLS_MODULE_INTERNAL_0:
                // A version passes if any of its bits is in the mask: for the internal module,
                // 0b100 gives 0 and throws, while 0b101 passes and is stored whole.
                if ((tlsVersion & TLS_MODULE_INTERNAL_0_SUPPORT_MASK) == 0) {
                    Log.e(TAG, "Unsupported tls version:" + tlsVersion);
                    throw new UnsupportedOperationException("Unsupported TLS version" + tlsVersion);
                }
                break;

            case TLS_MODULE_EXTERNAL_0:
                if ((tlsVersion & TLS_MODULE_EXTERNAL_0_SUPPORT_MASK) == 0) {
                    Log.e(TAG, "Unsupported tls version:" + tlsVersion);
                    throw new UnsupportedOperationException("Unsupported TLS version" + tlsVersion);
                }
                break;

            case TLS_MODULE_PLATFORM_0:
                if ((tlsVersion & TLS_MODULE_PLATFORM_0_SUPPORT_MASK) == 0) {
                    Log.e(TAG, "Unsupported tls version:" + tlsVersion);
                    throw new UnsupportedOperationException();
                }
                break;

            // Any module value other than 0, 100 and 200 is rejected.
            default:
                Log.e(TAG, "Unsupported TLS module:" + tlsModule);
                throw new UnsupportedOperationException("Unsupported TLS module:" + tlsModule);
        }

        return true;
    }
}
