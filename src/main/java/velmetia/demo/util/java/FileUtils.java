/*
 * Path and text helpers for files under the external storage root. getAppLogFile and getDbPath
 * build their locations through getPath, which only joins names and never creates directories.
 * deleteDir removes a tree depth-first, and the two readers return text from a file or stream,
 * printing I/O errors and falling back to an empty string.
 */
package velmetia.demo.util.java;

import android.os.Environment;

import cn.zendenor.car.socket.fhtutil.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import velmetia.demo.bean.Constants;

public class FileUtils {

    // 递归删除文件
    public static boolean deleteDir(File dir) {
        // A plain file skips the loop and goes straight to delete below.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // Stops at the first child that cannot be deleted, leaving the rest of that
                // child's siblings and the directory itself in place.
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    public static void delPath(String dir) {
        File f = new File(dir);
        deleteDir(f);
    }

    public static File getAppLogFile() {
        // Each call names the file from the current time as formatted by DateUtils plus ".txt";
        // the log folder must already exist for the file to be created.
        String date = DateUtils.getSDF_File_YMDHMS().format(new Date());
        File rootPath = getPath(Constants.PATH_LOG);
        return new File(rootPath, date + ".txt");
    }

    public static String getDbPath() {
        File rootPath = getPath(Constants.PATH_DB);
        return rootPath.getAbsolutePath();
    }

    public static String getFileStr(File f) {
        String realstr = "";
        if (!f.exists()) {
            realstr = "";
        } else {
            try {
                FileReader fr = new FileReader(f);
                BufferedReader reader = new BufferedReader(fr);
                String tempString = null;
                StringBuffer sb = new StringBuffer();
                // readLine strips line terminators and lines are joined with no separator, so a
                // file holding "a\nb" yields "ab".
                while ((tempString = reader.readLine()) != null) {
                    sb.append(tempString);
                }
                reader.close();
                fr.close();
                realstr = sb.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Both a missing file and a read error give the empty string, since realstr is only
        // assigned after the whole file has been read.
        return realstr;
    }

    public static CharSequence getFileFirstLine(InputStream f) {
        String tempString = "";
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(f));
            StringBuffer sb = new StringBuffer();
            // Only one line is read; it comes back with "\n" appended, an empty stream gives "",
            // and the stream is left open for the caller to close.
            tempString = br.readLine();
            if (tempString != null) {
                System.out.println("tempString:" + tempString);
                sb.append(tempString + "\n");
            }
            tempString = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempString;
    }

    /**
     * Despite the parameter name, any path relative to the external storage root is resolved here.
     */
    public static File getPath(String pathLog) {
        File rootPath = Environment.getExternalStorageDirectory();
        return new File(rootPath, pathLog);
    }


}
