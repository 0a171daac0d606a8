/*
 * Keeps the open activities in one shared stack, held by a lazily created singleton, so code can
 * read the top activity or finish activities from the top down. Every stack method locks the
 * instance, and the bulk pops call popActivity again under that same lock. The stack is set to
 * null once it empties and is rebuilt by the next push, so every reader checks for null.
 */
package com.lormevio.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.Stack;

/**
 * 管理所有的Activity堆栈
 */
public class ActivityStackManager {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private volatile static ActivityStackManager instance;
    private Stack<Activity> activityStack;

    private ActivityStackManager() {
        activityStack = new Stack<>();
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ActivityStackManager();
                    Logger2.debug("StackManager","堆栈管理器实例被创建");
                }
            }
        }
        return instance;
    }

    public synchronized int size(){
        return ((activityStack == null) ? 0 : activityStack.size());
    }

    /**
     * 从堆栈中移除一个Activity,并且finish掉
     * @param activity
     */
    public synchronized void popActivity(Activity activity) {
        if (activity != null) {
            // Finishing is requested even for an activity that was never pushed; only a successful
            // removal logs and may release the stack.
            ActivityCompat.finishAfterTransition(activity);
            if (activityStack != null && activityStack.remove(activity)){
                Logger2.debug("StackManager",activity+"被弹出栈");
                releaseIfEmpty();
            }
        }
    }

    /**
     * Takes an activity off the stack without finishing it (it is finishing or gone already).
     */
    public synchronized void removeActivity(Activity activity) {
        if (activityStack != null && activityStack.remove(activity)) {
            releaseIfEmpty();
        }
    }

    /**
     * 获取栈顶的Activity
     * @return
     */
    public synchronized Activity getTopActivity(){
       return ((activityStack != null)&&(activityStack.size()!=0))?activityStack.lastElement():null;
    }

    /**
     * 把一个Activity压入栈
     * @param activity  被压入的Activity
     */
    public synchronized void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
            Logger2.debug("StackManager","栈被重建");
        }
        // Duplicates are allowed, so one activity can sit in the stack twice, and each remove
        // drops only its first occurrence.
        if (activityStack.add(activity)){
            Logger2.debug("StackManager",activity+"被压入栈");
        }
    }

    /**
     * 把一个Activity从堆栈中弹出，直到顶部为指定的Activity位置
     * @param cls
     */
    public synchronized void popActivitiesUntil(Class<?> cls){
        while (true) {
            Activity activity = getTopActivity();
            if (activity == null) {
                break;
            } else  if (activity.getClass().equals(cls)){
                break;
            }
            popActivity(activity);
        }
    }

    /**
     * 把全部的的Activity从堆栈中弹出
     */
    public synchronized void popAll() {
        while (true) {
            Activity activity = getTopActivity();
            if (activity == null) {
                break;
            }
            popActivity(activity);
        }
    }

    public synchronized void releaseIfEmpty(){
        if ((activityStack!=null)&&activityStack.size()==0){
            activityStack = null;
            Logger2.debug("StackManager","栈已清空，并且被销毁");
        }
    }
}
