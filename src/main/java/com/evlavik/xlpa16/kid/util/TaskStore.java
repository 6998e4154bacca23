/*
 * Keeps advert tasks as serialized strings in one SharedPreferences file, each under a decimal
 * integer key that loadAllTasks copies back into the item's key field. saveTask adds entries,
 * loadAllTasks reads every entry, and the finders and removeExpiredTasks work on that array, so
 * any entry that does not deserialize wipes the whole file on the next load. The remaining methods
 * resolve launchable or installed packages through PackageManager and AppUtil's config list.
 */
package com.evlavik.xlpa16.kid.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.evlavik.xlpa16.kid.model.AdvertItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskStore {
    
    /**
     *   删除所有过期的任务
     */
    public static void removeExpiredTasks(Context context) {
        // Null means the file was empty or was just cleared for a bad entry, and then nothing is
        // committed.
        AdvertItem[] allTasks =  loadAllTasks(context);
        if (allTasks!=null) {
            SharedPreferences settings = context.getSharedPreferences(AppConstants.prefsName, 0);
            SharedPreferences.Editor editor = settings.edit();
            for (AdvertItem task : allTasks) {
                // The key came from the preference name in loadAllTasks, so removing it deletes
                // this exact entry.
                String key = task.key+"";
                // 超过10天自动删除
                if(task.createTime + 864000000l < System.currentTimeMillis()) {
                    editor.remove(key);
                    continue;
                }
                // Types 1 and 3 are dropped at state 4, types 0, 2, 4, 6, 8, 9 and 10 at state 2;
                // any other type leaves only by age.
                switch (task.adType) {
                case 1: 
                case 3:
                    if (task.state.intValue() == 4) {
                        editor.remove(key);
                    }
                    break;
                case 0: 
                case 4:
                case 8:
                case 9:
                case 10:
                case 2:
                case 6:
                    if (task.state.intValue() == 2) {
                        editor.remove(key);
                    }
                    break;
                }
            } // end for
            // All removals go out in one commit after the loop.
            editor.commit();
        }
    }
    

    
    /**
     *  save an item into sharedpreferences
     */
    public static boolean saveTask(Context context, AdvertItem task) {
        // Picks the lowest unused key, e.g. with keys 0, 1 and 3 stored the new key is 2, and sets
        // task.key before serializing.
        int noKey = 0;
        SharedPreferences settings = context.getSharedPreferences(AppConstants.prefsName, 0);
        boolean b = false;
        
        // new task
        if (task.taskId != -1) {
            while (settings.contains("" + noKey)) { // ensure key is unique
                noKey++;
            }
            task.key = noKey; // set key

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("" + noKey, task.serialize());
            if (editor.commit()) {
                b = true;
            }
        }
        
        // False when taskId is -1, in which case nothing is written, or when the commit fails.
        return b;
    }
    
    /**
     * @param context
     * @param key
     *            the url of the task
     * @return the first stored task with that url, or null
     */
    public static AdvertItem findTaskByKey(Context context, String key) {
        AdvertItem task = null;
        // Null or blank keys return null without loading; otherwise the key is compared with each
        // item's url, not its preference key, and the first match in getAll's iteration order
        // wins.
        if (key != null && !key.trim().equals("")) {

            AdvertItem[] tasks = loadAllTasks(context);
            if (tasks != null && tasks.length > 0) {
                for (AdvertItem hl : tasks) {
                    if (key.equals(hl.url)) {
                        task = hl;
                        break;
                    }
                }
            }
        }
        return task;
    }

    /**
     * @param context
     * @param name
     *            the name of the task
     * @return the first stored task with that name, or null
     */
    public static AdvertItem findTaskByName(Context context, String name) {
        AdvertItem task = null;
        // Same scan as findTaskByKey, matching the item's name field instead of its url.
        if (name != null && !name.trim().equals("")) {

            AdvertItem[] tasks = loadAllTasks(context);
            if (tasks != null && tasks.length > 0) {
                for (AdvertItem hl : tasks) {
                    if (name.equals(hl.name)) {
                        task = hl;
                        break;
                    }
                }
            }
        }
        return task;
    }
    
    
    /**
     *   get all tasks
     */
    public static AdvertItem[] loadAllTasks(Context context) {
        SharedPreferences settings = context.getSharedPreferences(AppConstants.prefsName, 0);
        Map<String, ?> map = settings.getAll();
        // An empty file gives null, not a zero-length array.
        if (map!=null && map.size()>0) {
            Set<String> set = map.keySet();
            Iterator<String> keys = set.iterator();
            AdvertItem[] tasks = new AdvertItem[map.size()];
            int i = 0;
            while(keys.hasNext()) {
                String key = keys.next();
                // Every stored value must be a String; getString on another type throws
                // ClassCastException.
                String item = settings.getString(key, null);
                AdvertItem head = new AdvertItem();
                boolean okay = head.deserialize(item);
                if (!okay) {
                    // One unparsable entry clears every preference in the file and the call
                    // returns null.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.clear().commit();
                    return null;
                }
                // A non-numeric preference name makes Integer.valueOf throw NumberFormatException.
                head.key = Integer.valueOf(key);
                tasks[i] = head;
                i++;
            }
            return tasks;
        }else {
            return null;
        }
    }
    

    /**
     * 是否在后台广告包名列表中
     * @param packageName
     * @return
     */
    public static boolean isListed(String packageName) {
        boolean flag = false;
        // Null or empty names return false without reading the config.
        if (packageName != null && !"".equals(packageName)) {
            // 判断packageName是否在广告包名列表中
            if (AppUtil.configContains(AppConstants.packageListKeyPrefix
                    + AppConstants.packageListKeySuffix, packageName)) {
                flag = true;
            }
        }
        return flag;
    }
    
    
    
    /**
     *  Creates a new Intent to start the root Activity of an application package. 
     */
    public static Intent createLaunchIntent(Context context, String packageName) {
        Intent appIntent = null;
        if (packageName != null && !packageName.trim().equals("")) {
            PackageManager pManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists every launcher activity on the device; the loop keeps the first whose package
            // matches and resets rInfo to null on each miss, so it stays null when none matches.
            List<ResolveInfo> appList = pManager.queryIntentActivities(intent,
                    0);
            
            ResolveInfo rInfo = null;
            if (appList != null) {
                int len = appList.size();
                for (int i = 0; i < len; i++) {
                    rInfo = appList.get(i);
                    if (packageName.equals(rInfo.activityInfo.packageName)) {
                        break;
                    } else {
                        rInfo = null;
                    }
                }
            }
            
            if (rInfo != null) {
                ComponentName cName = new ComponentName(packageName,
                        rInfo.activityInfo.name);
                appIntent = new Intent();
                appIntent.setComponent(cName);
                // NEW_TASK lets the intent start from a non-Activity context; null is returned for
                // a blank name or a package with no launcher activity.
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return appIntent;
    }
    
    
    /**
     *  获得列表中已安装应用的名称
     * @param context
     * @return
     */
    public static String getEnabledPackages(Context context) {
        String pks = null;
        
        String apkListStr = AppUtil.readConfig(AppConstants.packageListKeyPrefix
                        + AppConstants.packageListKeySuffix);

        // Entries are separated by ';', e.g. "A,p.a;B,p.b" with only p.b installed gives "B";
        // entries without exactly two comma parts are skipped.
        if (apkListStr != null && !"".equals(apkListStr)) {
            String[] apkListArr = AppUtil.split(apkListStr, ";");
            if (apkListArr != null) {
                StringBuffer buff = null;
                for (String a : apkListArr) {
                    // [appName],[pkName]
                    String[] anArr = AppUtil.split(a, ",");

                    if (anArr != null && anArr.length == 2) {
                        // 判断该包是否已安装
                        if (AppUtil.isPackageInstalled(context, anArr[1])) {
                            if (buff == null) {
                                buff = new StringBuffer(anArr[0]);
                            } else {
                                buff.append(",");
                                buff.append(anArr[0]);
                            }
                        }
                    }
                }
                // Null when the config is missing, empty or fails to split; an empty string when
                // no listed package is installed.
                pks = (buff == null) ? "" : buff.toString();
            }
        }
        return pks;
    }
    
}
