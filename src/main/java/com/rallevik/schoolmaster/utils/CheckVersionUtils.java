/*
 * Reads this application's own version code and version name from the PackageManager through a
 * lazily created single instance that keeps the Context given on the first call.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rallevik.schoolmaster.base.GlobleApplication;

/** 
 * 判断版本更新 
 */  
  
public class CheckVersionUtils{  
    private Context _context;  
    private static CheckVersionUtils _instance;  
    private String _token;  
    private GlobleApplication _appConfig = GlobleApplication.getInstance();  
      
    
    /** 
     * 私有构造器 
     */  
    private CheckVersionUtils(Context context) {  
        this._context = context;  
    }  
      
    /** 
     * 获取单例实例 
     */  
    public static CheckVersionUtils getInstance(Context context){  
        // Not synchronized; once the instance exists the context from later calls is ignored, and
        // the first one stays held by the static field.
        if(_instance == null){  
            _instance = new CheckVersionUtils(context);  
        }  
        return _instance;  
    }  
      
    /** 
     * 获取版本号 
     */  
    public String getVersionCode(){  
        PackageManager packageManager = _context.getPackageManager();  
        PackageInfo packInfo;  
        String con = "";  
        try {  
            // Flag 0 asks for no extra package data; the integer code is turned into text, so 12
            // becomes "12", and "" is returned if the lookup fails.
            packInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);  
            con = packInfo.versionCode+"";  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return con;  
    }  
      
    /** 
     * 获取版本名称 
     */  
    public String getVersionName(){  
        PackageManager packageManager = _context.getPackageManager();  
        PackageInfo packInfo;  
        String vname = "";  
        try {  
            packInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);  
            // On a failed lookup the result stays "".
            vname = packInfo.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }      
        return vname;  
    }  
}
