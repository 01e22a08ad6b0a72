/*
 * Saves an object to a file through Java serialization and reads it back by file name, under an
 * objects folder in the external cache directory when external storage is mounted, otherwise in
 * internal storage. Save and load build the path the same way, so a load finds a save only if the
 * storage state has not changed in between. Failures are printed rather than thrown.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.os.Environment;

import io.vov.vitamio.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SaveObjectUtil {
	protected static final String SAVE_OBJECT_PATH = "/objects/";

	//保存对象到本地
	public static void saveObject( Context context,Object object,String fileName ){
		String path=getSavePath(context, fileName);
		File file=new File(path);
		// Creates missing parent folders first, because the output stream cannot open a file in a
		// folder that does not exist.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;  
        ObjectOutputStream oos = null;  
        try {  
            // Opening the stream truncates the file, so each save replaces the object previously
            // stored under that name.
            fos = new FileOutputStream(file.toString());  
            oos = new ObjectOutputStream(fos);  
            // The object must be Serializable, or this throws and the catch below only prints the
            // error.
            oos.writeObject(object);  
        } catch(Exception e) {  
            e.printStackTrace();  
        } finally {  
            IOUtils.closeSilently(oos);  
            IOUtils.closeSilently(fos);  
        }
	}

	private static String getSavePath(Context context,String fileName) {
		String path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = context.getExternalCacheDir() + SAVE_OBJECT_PATH + fileName;
		} else {
			path = context.getFilesDir() + SAVE_OBJECT_PATH + fileName;
		}
		return path;
	}

	//从本地获取对象
	public static Object getObject(Context context,String fileName){
		String path=getSavePath(context,fileName);
		FileInputStream fis = null;  
        ObjectInputStream ois = null;  
        try {  
            fis = new FileInputStream( path );  
            ois = new ObjectInputStream( fis );  
            // The caller must cast the result; a missing file or an unreadable class falls into
            // the catch and returns null.
            return ois.readObject();  
        } catch(Exception e) {  
            e.printStackTrace();  
        } finally {  
            IOUtils.closeSilently(fis);  
            IOUtils.closeSilently(ois);  
        }  
        return null;  
	}
}
