/*
 * Opens a URL in an installed browser picked by a fixed ranking of package names, and otherwise
 * hands the intent to the system to resolve. openUrl asks queryBrowsers for each activity that
 * handles a plain http VIEW intent. Each one gets its rank from the static table, or 10000 when
 * unlisted, and the list is sorted ascending. A first entry ranked below 10000 is pinned through
 * launchBrowser; otherwise openUrlDefault calls launchBrowser with no target. Launch failures
 * become short toasts instead of exceptions.
 */
package com.lormevio.common.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class BrowserLauncher {

    /**
     * Rank per package name, where lower wins; listed ranks run from 1 to 9999, so any listed
     * package beats the 10000 that queryBrowsers gives unknown ones.
     */
    private static final HashMap<String, Integer> browserPriorities = new HashMap<>();

    static {
        browserPriorities.put("com.tencent.mtt", 1);                //腾讯浏览器
        browserPriorities.put("com.UCMobile", 2);                   //UC浏览器
        browserPriorities.put("com.qihoo.browser", 3);              //360浏览器
        browserPriorities.put("sogou.mobile.explorer", 4);          //搜狗浏览器
        browserPriorities.put("org.mozilla.firefox", 5);            //火狐浏览器
        browserPriorities.put("com.android.chrome", 6);             //谷歌浏览器
        browserPriorities.put("com.oupeng.mini.android", 7);        //Opera浏览器
        browserPriorities.put("com.baidu.browser.apps", 8);         //百度浏览器
        browserPriorities.put("com.ijinshan.browser_fast", 9);      //猎豹浏览器
        browserPriorities.put("com.taobao.taobao", 10);             //淘宝
        browserPriorities.put("com.tmall.wireless", 11);            //天猫
        browserPriorities.put("com.android.browser", 9999);         //Google系统自带浏览器
    }

    /**
     * 使用优先级最高的已知浏览器打开链接，没有已知浏览器时交给系统选择
     */
    public static void openUrl(Context context, String url) {
        if ((context == null) || (TextUtils.isEmpty(url))) {
            return;
        }
        // Only the application context is used from here on; launchBrowser adds
        // FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity context requires.
        Context appContext = context.getApplicationContext();
        List<BrowserInfo> browsers = queryBrowsers(appContext);
        if (browsers != null && !browsers.isEmpty()) {
            BrowserInfo browserInfo = browsers.get(0);
            // Index 0 holds the lowest rank after sorting; a rank of 10000 there means no
            // installed handler is in the table, e.g. only an unlisted browser is present, so the
            // system chooses instead.
            if ((browserInfo != null) && (browserInfo.getOrderPriority() < 10000)) {
                launchBrowser(appContext, url, browserInfo);
                return;
            }
        }

        openUrlDefault(appContext, url);
    }

    private static List<BrowserInfo> queryBrowsers(Context context) {
        // Probe intent with a bare http URI and no MIME type; it only discovers which activities
        // handle web links, and the real URL plays no part here.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setDataAndType(Uri.parse("http://"), null);
        List<BrowserInfo> browsers = new ArrayList<>();
        // MATCH_DEFAULT_ONLY keeps just activities that accept the DEFAULT category, matching what
        // startActivity would resolve.
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            Integer priority = browserPriorities.get(activityInfo.packageName);
            if (priority == null) {
                priority = 10000;
            }
            BrowserInfo browserInfo = new BrowserInfo();
            browserInfo.setOrderPriority(priority.intValue());
            browserInfo.setClassName(activityInfo.name);
            browserInfo.setPackageName(activityInfo.packageName);
            Log.e("TAG", browserInfo.toString());
            browsers.add(browserInfo);
        }
        // Sorts through BrowserInfo.compareTo, ascending by rank; equal ranks, such as several
        // unlisted browsers at 10000, keep their query order because Collections.sort is stable.
        Collections.sort(browsers);
        return browsers;
    }

    private static void openUrlDefault(Context context, String url) {
        launchBrowser(context, url, null);
    }

    private static void launchBrowser(Context context, String url, BrowserInfo browserInfo) {
        try {
            // URI_INTENT_SCHEME lets an intent: URI carry its own action and extras; a normal http
            // URL simply becomes an intent whose data is that URL.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            // Clearing component and selector drops any target named inside the parsed URI, so
            // only the explicit class set below, or system resolution, decides the receiver.
            intent.setComponent(null);
            intent.setSelector(null);
            if (browserInfo != null) {
                String packageName = browserInfo.getPackageName();
                String className = browserInfo.getClassName();
                // setClassName needs both names; if either is empty the intent stays implicit and
                // the system resolves it.
                if ((!TextUtils.isEmpty(packageName)) && (!TextUtils.isEmpty(className))) {
                    intent.setClassName(packageName, className);
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "抱歉，未找到浏览器", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "抱歉，调用浏览器异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One resolved activity with its rank; it implements the raw Comparable and compareTo casts
     * its argument, so comparing with any other type throws ClassCastException.
     */
    private static final class BrowserInfo implements Comparable {
        private int orderPriority;
        private String className;
        private String packageName;

        private int getOrderPriority() {
            return this.orderPriority;
        }

        private void setOrderPriority(int orderPriority) {
            this.orderPriority = orderPriority;
        }

        private String getClassName() {
            return this.className;
        }

        private void setClassName(String className) {
            this.className = className;
        }

        private String getPackageName() {
            return this.packageName;
        }

        private void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "BrowserInfo{orderPriority=" + this.orderPriority + ", className='" + this.className + '\'' + ", packageName='" + this.packageName + '\'' + '}';
        }

        @Override
        public int compareTo(Object o) {
            int ret = compare((BrowserInfo) o);
            return ret;
        }

        /**
         * Compares ranks with explicit branches rather than subtraction; e.g. 6 against 9999
         * returns -1, so the rank-6 entry sorts first.
         */
        public int compare(BrowserInfo other) {
            int i = other.getOrderPriority();
            if (this.orderPriority < i) {
                return -1;
            }
            if (this.orderPriority > i) {
                return 1;
            }
            return 0;
        }
    }
}
