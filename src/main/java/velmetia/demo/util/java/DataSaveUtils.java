/*
 * Saves and loads Java-serialized objects as named files in a folder under external storage,
 * creating that folder on demand. write replaces a file with one object, readObj reads one back
 * while accepting only the terminal and connection classes, and readTerminal uses both on the
 * fixed terminal file. Failures are printed and reported as false or null instead of being thrown.
 */
package velmetia.demo.util.java;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import cn.zendenor.car.socket.fhtutil.ConnectBean;
import velmetia.demo.bean.Constants;
import velmetia.demo.bean.Terminal_1;

/**
 * 数据本地持久化
 * 序列化
 */
public class DataSaveUtils
{
    /**
     * File name under the data folder that readTerminal reads from and writes back to.
     */
    public static final String Terminal = "terminal.txt";//终端

    /**
     * 删除
     * @param fileName
     */
    public static void delFile(String fileName){
        File f = getFile(fileName);
        // The result of delete is ignored, so a missing file is silently a no-op; getFile still
        // creates the folder first.
        f.delete();
    }




    public static boolean write(String fileName, Serializable obj){
        File f = getFile(fileName);
        boolean z = true;
        try {
            // Opening a FileOutputStream truncates any existing file, so each call replaces the
            // object stored earlier rather than appending.
            ObjectOutputStream oo = new ObjectOutputStream(new FileOutputStream(f));
            oo.writeObject(obj);
            oo.close();
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static Terminal_1 readTerminal(){
        // readObj also admits ConnectBean, so a file whose root object is not a Terminal_1 makes
        // this cast throw ClassCastException, which nothing here catches.
        Terminal_1 termial = (Terminal_1) readObj(Terminal);
        if(termial==null)
        {
            Terminal_1 terminal_1 = (Terminal_1) readObj(Terminal);
            if(terminal_1!=null)
            {
                termial = terminal_1;
                write(Terminal,termial);
            }
        }
        return termial;
    }


    public static Object readObj(String fileName){
        File f = getFile(fileName);
        Object o = null;
        // A missing file returns null without any exception or log output.
        if(f.exists()){
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f)) {
                    // The folder is shared, so only the saved terminal's own classes are read.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Every class descriptor in the stream, including those of objects held in
                        // fields, passes through this check, so any other type anywhere in the
                        // graph aborts the read with InvalidClassException and the catch below
                        // leaves the result null.
                        if (!desc.getName().equals(Terminal_1.class.getName()) && !desc.getName().equals(ConnectBean.class.getName())) {
                            throw new InvalidClassException(desc.getName(), "not a saved terminal");
                        }
                        return super.resolveClass(desc);
                    }
                };
                o = ois.readObject();
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    private static File getFile(String fileName){
        File f = new File(Environment.getExternalStorageDirectory(),Constants.PATH_Data);
        if (!f.exists())
            f.mkdirs();
        return new File(f, fileName);
    }
}
