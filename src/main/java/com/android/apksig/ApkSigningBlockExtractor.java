/*
 * Reads an APK's v2 signing block and gathers the content digests of its signers.
 * extractSigningBlockFromApk picks a data source, either the stored one or one opened over the
 * whole file, and passes it to extract. extract locates the ZIP sections, runs the v2 scheme
 * verifier and appends each signer's digests to a list that getContentDigests exposes. findById
 * separately maps a signature algorithm id to a digest name.
 */
package com.android.apksig;

import com.android.apksig.apk.ApkFormatException;
import com.android.apksig.apk.ApkUtils;
import com.android.apksig.internal.apk.v2.V2SchemeVerifier;
import com.android.apksig.util.DataSource;
import com.android.apksig.util.DataSources;
import com.android.apksig.zip.ZipFormatException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ApkSigningBlockExtractor {
    private File mApkFile;
    private DataSource mApkDataSource;
    /**
     * Filled by extract and never cleared, so a second extraction on the same instance appends the
     * digests again.
     */
    private List<V2SchemeVerifier.Result.SignerInfo.ContentDigest> mContentDigests = new ArrayList<>();

    public ApkSigningBlockExtractor(File apkFile) {
        this.mApkFile = apkFile;
    }

    public List<V2SchemeVerifier.Result.SignerInfo.ContentDigest> getContentDigests() {
        // Returns the field itself, so callers see later additions and can change its contents.
        return this.mContentDigests;
    }

    private void extract(DataSource apk) throws IOException, ApkFormatException, NoSuchAlgorithmException {
        ApkUtils.ZipSections zipSections;
        V2SchemeVerifier.Result v2Result = null;
        try {
            // A non-ZIP input reaches the caller as ApkFormatException rather than
            // ZipFormatException.
            zipSections = ApkUtils.findZipSections(apk);
        } catch (ZipFormatException e) {
            throw new ApkFormatException("Malformed APK: not a ZIP archive", e);
        }
        try {
            // When the APK has no v2 signature, SignatureNotFoundException is swallowed, which
            // leaves the digest list unchanged and v2Result null.
            v2Result = V2SchemeVerifier.verify(apk, zipSections);
            // Digests are appended signer by signer, each signer's digests in the order the
            // verifier returns them.
            for (V2SchemeVerifier.Result.SignerInfo signer : v2Result.signers) {
                for (V2SchemeVerifier.Result.SignerInfo.ContentDigest cd : signer.contentDigests) {
                    this.mContentDigests.add(cd);
                }
            }
        } catch (V2SchemeVerifier.SignatureNotFoundException e2) {
        }
        if (v2Result != null) {
            v2Result.containsErrors();
        }
    }

    public void extractSigningBlockFromApk() throws IOException, ApkFormatException, V2SchemeVerifier.SignatureNotFoundException, NoSuchAlgorithmException {
        RandomAccessFile f = null;
        try {
            DataSource apk = this.mApkDataSource;
            // A preset data source takes priority, and the file is opened only when there is none;
            // only a file opened here is closed in the finally block.
            if (apk == null) {
                File file = this.mApkFile;
                if (file != null) {
                    f = new RandomAccessFile(file, "");
                    // The data source spans the file from offset 0 through its full length.
                    apk = DataSources.asDataSource(f, 0L, f.length());
                } else {
                    throw new IllegalStateException("APK not provided");
                }
            }
            extract(apk);
        } finally {
            if (f != null) {
                f.close();
            }
        }
    }

    /**
     * Returns null for any id not listed; e.g. 514 gives "SHA512", 769 gives "SHA256", and 300
     * falls through both switches to null.
     */
    public String findById(int sigAlgoId) {
        switch (sigAlgoId) {
            case 513:
                return "SHA256";
            case 514:
                return "SHA512";
            case 769:
                return "SHA256";
            default:
                switch (sigAlgoId) {
                    case 257:
                        return "SHA256";
                    case 258:
                        return "SHA512";
                    case 259:
                        return "SHA256";
                    case 260:
                        return "SHA512";
                    default:
                        return null;
                }
        }
    }
}
