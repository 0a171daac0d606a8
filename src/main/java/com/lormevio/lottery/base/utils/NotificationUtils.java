/*
 * Reports whether the app may post notifications, picking one of three checks by API level. From
 * Android N on it asks NotificationManagerCompat, from KitKat it queries app ops by reflection,
 * and from Jelly Bean it calls into the hidden notification service by reflection. Below Jelly
 * Bean no check runs and the result is true.
 */
package com.lormevio.lottery.base.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通知帮助类
 */

public class NotificationUtils {

    /**
     * 检查通知的权限是否开启
     */
    public static boolean areNotificationsEnabled2(Context context) {
        // Starts true, which is the answer on levels below Jelly Bean and whenever the Jelly Bean
        // path fails.
        Context applicationContext = context.getApplicationContext();
        boolean areNotificationsEnabled = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            areNotificationsEnabled = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) applicationContext.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = applicationContext.getApplicationInfo();
            String pkg = applicationContext.getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;

            try {
                // Class.forName on AppOpsManager's own name gives the same class object; the
                // method and field are then looked up by name.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow(op, uid, package) returns the op's mode instead of throwing when
                // the op is not allowed.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument to get is ignored; it yields the op number
                // for posting notifications.
                int value = ((Integer) opPostNotificationValue.get(Integer.class));
                // Mode 0 is AppOpsManager.MODE_ALLOWED; any other mode counts as disabled.
                areNotificationsEnabled = (Integer) checkOpNoThrowMethod.invoke(appOps, new Object[]{value, uid, pkg}) == 0;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // In this branch any reflection failure reports notifications as disabled.
                areNotificationsEnabled = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                areNotificationsEnabled = false;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                areNotificationsEnabled = false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                areNotificationsEnabled = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                areNotificationsEnabled = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ApplicationInfo appInfo;
            Context appContext = applicationContext.getApplicationContext();
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            String pkg = appContext.getPackageName();

            Method sServiceField;
            try {
                Class clazz = Class.forName(NotificationManager.class.getName());
                // getService returns the notification service object, on which
                // areNotificationsEnabledForPackage(package, uid) is then called.
                sServiceField = clazz.getMethod("getService", new Class[0]);
                Object sService = sServiceField.invoke(manager, new Object[0]);
                clazz = Class.forName("android.app.INotificationManager");
                Method method = clazz.getMethod("areNotificationsEnabledForPackage", new Class[]{String.class, Integer.TYPE});
                appInfo = appContext.getApplicationInfo();
                int uid = appInfo.uid;

                areNotificationsEnabled = (Boolean) method.invoke(sService, new Object[]{pkg, uid});
            } catch (ClassNotFoundException e) {
                // Failures here only log, so the result stays true.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return areNotificationsEnabled;
    }
}
