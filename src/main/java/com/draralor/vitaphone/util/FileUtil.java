/*
 * Helpers for local files. Line-oriented reads and writes go through RandomAccessFile handles that
 * openFile returns and closeFile releases. Rename, copy and delete take plain paths, while a
 * separate group of methods (saving bitmaps as JPEG, checking names, clearing the folder) works
 * under the external-storage folder in PHOTO_DIR. Errors are printed or swallowed rather than
 * thrown, except in createDirectory, so callers learn of failure only through null or false
 * results.
 */
package com.draralor.vitaphone.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Description: 文件操作工具
 */

public class FileUtil {

    /**
     * Ends with "/" so names can be appended directly; evaluated once when the class loads.
     */
    public static String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

    /**
     * Creates the folder and its parents if missing, then opens the file read-write, creating it
     * when absent; returns null for an empty path or when the file cannot be opened.
     */
    public static RandomAccessFile openFile(String path, String fileName) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = new File(folder, fileName);

        RandomAccessFile rFile = null;
        try {
            rFile = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return rFile;
    }

    /**
     * Accepts null; an error while closing is ignored.
     */
    public static void closeFile(Closeable rFile) {
        if (rFile != null) {
            try {
                rFile.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * 文件重命名 仅能重命名本地文件
     *
     * @param path    文件目录
     * @param oldname 原来的文件名
     * @param newname 新文件名
     */
    public static boolean renameFile(String path, String oldname, String newname) {
        // Names are joined to path by plain concatenation, so path must end with a separator:
        // "/a/" + "b.txt" works, but "/a" + "b.txt" names "/ab.txt".
        File oleFile = new File(path + oldname);
        File newFile = new File(path + newname);
        //执行重命名
        return oleFile.renameTo(newFile);
    }

    /**
     * 文件删除
     */
    public static boolean deleteFile(String path, String name) {
        boolean result = false;
        File file = new File(path + name);

        // Directories are never removed here; a missing file or a directory gives false.
        if (file.exists() && !file.isDirectory()) {//文件存在时
            result = file.delete();  //删除文件
        }

        return result;
    }

    public static void appendLine(RandomAccessFile rFile, String content) {
        if (rFile == null) {
            return;
        }

        try {
            // Seeking to the current length makes every write an append, whatever the handle's
            // position was.
            rFile.seek(rFile.length());
            rFile.write((content + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file: its bytes are copied to a temporary file, the new line is written
     * at offset 0, and the copied bytes are written after it. The copy is needed because writing
     * at offset 0 overwrites the old start. Afterwards the pointer sits at the end of the file.
     */
    public static void prependLine(RandomAccessFile rFile, String content) {
        try {
            File tmp = File.createTempFile("tmp", null);
            FileOutputStream tmpStream = new FileOutputStream(tmp);

            // copy
            rFile.seek(0);
            int c;
            byte[] b = new byte[2048];
            while ((c = rFile.read(b)) > 0) {
                tmpStream.write(b, 0, c);
            }

            // write
            rFile.seek(0);
            rFile.write((content + "\n").getBytes("UTF-8"));

            // read back
            FileInputStream tmpIStream = new FileInputStream(tmp);
            while ((c = tmpIStream.read(b)) > 0) {
                rFile.write(b, 0, c);
            }
            tmpIStream.close();

            tmpStream.close();
            tmp.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads from the handle's current position, so successive calls walk the file line by line;
     * returns null at end of file or on an I/O error.
     */
    public String readNextLine(RandomAccessFile rFile) {
        try {
            if (rFile != null) {
                if (rFile.getFilePointer() < rFile.length()) {
                    String res = rFile.readLine();
                    return res;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rewinds before reading, which also resets where readNextLine continues from.
     */
    public String readFirstLine(RandomAccessFile rFile) {
        try {
            if (rFile != null) {
                rFile.seek(0);
                return rFile.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteread;
            File oldfile = new File(oldPath);
            // A missing source is a silent no-op; an existing target is overwritten.
            if (oldfile.exists()) { //文件存在时
                FileInputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }


    public static void saveBitmap(Bitmap bitmap, String name) {
        try {
            // The empty name makes these calls check and create PHOTO_DIR itself; createDirectory
            // uses mkdir, so only the last folder level can be created.
            if (!fileExists("")) {
                createDirectory("");
            }
            // ".JPEG" is appended here, so name is given without an extension; an existing file of
            // that name is replaced.
            File file = new File(PHOTO_DIR, name + ".JPEG");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;

            out = new FileOutputStream(file);

            // Quality 90 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建SD卡中的目录
     *
     * @param dirName 目录名
     */
    public static File createDirectory(String dirName) throws IOException {
        File dir = new File(PHOTO_DIR + dirName);
        // The directory is created only when external storage is mounted, but the File is returned
        // either way, so callers must not assume it exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println("createSDDir:" + dir.getAbsolutePath());
            System.out.println("createSDDir:" + dir.mkdir());
        }
        return dir;
    }

    /**
     * 判断SD卡上的文件夹是否存在
     * 该方法不能作为一个判断是否存在的一个根据不能保证完全正确性
     */

    public static boolean fileExists(String fileName) {
        File file = new File(PHOTO_DIR + fileName);
        file.isFile();
        // True for both files and directories under PHOTO_DIR.
        return file.exists();
    }

    public static void deleteFileIfExists(String fileName) {
        File file = new File(PHOTO_DIR + fileName);
        // Only a regular file is deleted; a directory of that name is left in place.
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    public static void clearDirectory() {
        deleteDirectory(new File(PHOTO_DIR));
    }

    // 递归删除目录及其中的文件
    private static void deleteDirectory(File file) {
        // Depth-first: children are removed before their parent, because File.delete fails on a
        // non-empty directory.
        if (file.exists() && file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteDirectory(child);
                }
            }
            file.delete();//删除文件夹
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径
     */
    public static boolean pathExists(String path) {
        boolean flag;
        try {
            // new File(null) throws NullPointerException, which the catch turns into false.
            File f = new File(path);
            if (!f.exists()) {
                flag = false;
            } else {
                flag = true;
            }
            return flag;
        } catch (Exception e) {
            return false;
        }

    }
}
