package velmetia.demo.util.java;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import velmetia.demo.bean.Terminal_1;

/**
 * 数据本地持久化
 * 序列化
 */
public class DataSaveUtils
{
    public static final String Terminal = "terminal.txt";//终端

    /**
     * 删除
     * @param fileName
     */
    public static void delFile(String fileName){
        File f = getFile(fileName);
        f.delete();
    }




    public static boolean write(String fileName, Serializable obj){
        File f = getFile(fileName);
        boolean z = true;
        try {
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
        Terminal_1 termial = (Terminal_1) readObj(Terminal);
        if(termial==null)
        {
            Terminal_1 terminal_1 = (Terminal_1) readObj(Terminal);
            if(terminal_1!=null)
            {
                termial = terminal_1;
                write(Terminal,termial);
            }
            termial = null;
        }
        return termial;
    }


    public static Object readObj(String fileName){
        File f = getFile(fileName);
        Object o = null;
        if(f.exists()){
            try {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
                o = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    private static File getFile(String fileName){
        File f = new File(Environment.getExternalStorageDirectory(),"client/location/data/");
        if (!f.exists())
            f.mkdirs();
        File f1 = new File(f, fileName);
        return f1;
    }
}
