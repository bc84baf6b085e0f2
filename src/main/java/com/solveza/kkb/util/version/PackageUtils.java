/*
 * Loads this app's PackageInfo once, in the constructor, and exposes its version code and name,
 * plus a numeric comparison the update check uses to decide whether a server version is newer.
 */
package com.solveza.kkb.util.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 安装包工具类
 *
 */
public class PackageUtils {

    private PackageManager manager;
    
    private Context context;
    
    private PackageInfo  info;

    public PackageUtils(Context context) {
        super();
        this.context = context;
        init();
    }

    private void init() {
        manager = context.getPackageManager();
        try {
            // A lookup failure is only printed and leaves info null, which the version getters
            // then dereference.
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    public int getVersionCode() {
        return info.versionCode;
    }
    
    public String getVersionName() {
        return info.versionName;
    }
    
    /**
     * 判断软件版本是否需要升级
     * 
     * @param localVersion
     * @param latestVersion
     */
    public boolean isUpgradeVersion(int localVersion, int latestVersion) {
        // Strictly newer only: local 12 and latest 13 gives true, while 13 and 13 gives false.
        if (latestVersion > localVersion) {
            return true;
        }
        return false;
    }
}
