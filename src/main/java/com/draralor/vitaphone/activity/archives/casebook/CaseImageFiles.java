/*
 * Builds the local paths of a case image under a per-account folder, with src and thumb subfolders
 * and the file hash plus ".jpg" as the file name. It also creates those folders and checks a file
 * against an expected MD5 hex digest. baseDir is joined straight onto the account name with no
 * separator, so it must end in one.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.crypto.HexCodec;

import java.io.File;

public class CaseImageFiles {

    public static final String JPG_EXT = ".jpg";

    public static final String SRC_DIR = "src";
    public static final String THUMB_DIR = "thumb";

    public static String getSourcePath(String baseDir, String account, String filehash) {
        StringBuilder sb = new StringBuilder();
        // With baseDir "/data/cases/", account "u1" and hash "ab12", the result is
        // "/data/cases/u1/src/ab12.jpg"; getThumbPath swaps in "thumb".
        sb.append(baseDir).append(account).append(File.separator).append(SRC_DIR)
                .append(File.separator).append(filehash).append(JPG_EXT);
        return sb.toString();
    }

    public static String getThumbPath(String baseDir, String account, String filehash) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseDir).append(account).append(File.separator).append(THUMB_DIR)
                .append(File.separator).append(filehash).append(JPG_EXT);
        return sb.toString();
    }

    /**
     * Creates the src and thumb folders along with any missing parents, and leaves existing
     * folders as they are.
     */
    public static void ensureDirectories(String baseDir, String account) {
        String path = null;
        File dfdir = null;

        path = baseDir + account + File.separator + SRC_DIR + File.separator;
        dfdir = new File(path);
        if (!dfdir.exists())
            dfdir.mkdirs();
        path = baseDir + account + File.separator + THUMB_DIR + File.separator;
        dfdir = new File(path);
        if (!dfdir.exists())
            dfdir.mkdirs();
    }

    /**
     * Returns true only when the file exists and its MD5, turned into hex by HexCodec, equals
     * filehash exactly. The comparison is case-sensitive. A missing file, a mismatch or any
     * exception while hashing gives false.
     */
    public static boolean verifyMd5(String path, String filehash) {
        File f = new File(path);
        if (!f.exists())
            return false;
        try {
            String localHash = HexCodec.toHexString(DigestUtil.digestFile(f, "MD5"));
            if (filehash.equals(localHash))
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
