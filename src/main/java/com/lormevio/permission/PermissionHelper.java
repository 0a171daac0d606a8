/*
 * Turns the results of runtime permission requests into either a success callback or a blocking
 * explanation dialog, and offers helpers to list permissions still missing and to open the app's
 * system settings page. handlePermissionResult pairs each returned permission with its result,
 * keeps the denied ones, and switches on the request code; each known code shows a dialog whose
 * text depends on whether the system would still show its own prompt. The dialog's button either
 * re-requests with the same code, so the new result comes back through handlePermissionResult, or,
 * when the prompt can no longer appear, sends the user to settings. The class holds no state and
 * every method is static.
 */
package com.lormevio.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.LormeVio;
import com.lormevio.lottery.user.widget.CustomDialog;
import com.lormevio.match.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    // Shows an explanation dialog for the first denied permission, or reports success when all were granted.
    public static void handlePermissionResult(final Activity activity, int requestCode, @NonNull String[] grantedPermissions,
                                              @NonNull int[] grantedResults, PremissionCallbackListerner listerner){
        // The name is read on every call, even when everything was granted and no message is
        // built.
        String appName = getAppName();
        // Only the first entry of this list decides the dialog text and what the button does; the
        // list keeps the order in which the arrays list the permissions.
        List<String> noDeginedPermissions = new ArrayList<>();
        // Results are matched to permissions by index, so grantedPermissions must be at least as
        // long as grantedResults. For example, permissions {A, B} with results {GRANTED, DENIED}
        // give the list [B]. An empty results array leaves the list empty, which leads to the
        // success branch.
        for (int i = 0; i < grantedResults.length; i++) {
            if(grantedResults[i] != PackageManager.PERMISSION_GRANTED){
                noDeginedPermissions.add(grantedPermissions[i]);
            }
        }

        // Only the six codes below are handled; any other request code falls through the switch
        // with neither a dialog nor a callback.
        switch (requestCode) {
            case 1000:
                if (noDeginedPermissions.size() > 0) {
                    // shouldShowRationale is true when the user denied earlier but the system can
                    // still prompt again. It is false when the prompt will not appear, for example
                    // after the user chose not to be asked again, and then the second text is
                    // used. By the operator precedence of the conditional, appName is prepended to
                    // the first string and appended to the second.
                    String message = shouldShowRationale(activity, noDeginedPermissions.get(0))?
                            appName + "\u9700\u8981\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f\u6743\u9650\uff0c\u4ee5\u4fdd\u8bc1\u4f60\u80fd\u6b63\u5e38\u8d2d\u5f69\u53ca\u8d26\u53f7\u5b89\u5168"
                            :"\u7531\u4e8e\u672a\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f\u6743\u9650\uff0c\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528"
                            + appName;
                    // The builder is chained straight into create(), so this dialog gets no
                    // negative button and the positive button is its only one.
                    CustomDialog dialog  = new CustomDialog.DialogBuilder(activity)
                            .setTitle("\u6743\u9650\u7533\u8bf7")
                            .setMessage(message)
                            .setMessageGravity(3)
                            .setPositiveButton("\u53bb\u6388\u6743",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The rationale state is read again at click time, and
                                            // this result alone chooses between another request
                                            // and the settings screen.
                                            if (shouldShowRationale(activity, noDeginedPermissions.get(0))) {
                                                // Every denied permission is asked for again, with
                                                // the same code, so their results come back to
                                                // this method. Success is reported only once all
                                                // of them are granted.
                                                ActivityCompat.requestPermissions(activity, noDeginedPermissions.toArray(new String[0])
                                                        , 1000);
                                            } else {
                                                // Once the system prompt can no longer appear, a new
                                                // request would come back denied without asking, so
                                                // the user is sent to the app's settings page to
                                                // grant it there.
                                                openAppSettings(activity);
                                            }

                                        }
                                    })
                            .create();
                    // With both calls the dialog stays open against cancelling and outside
                    // touches, leaving its buttons as the way to close it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    if (listerner != null) {
                        // The code that arrived is passed back unchanged, so a single listener can
                        // tell which request succeeded.
                        listerner.requestSuccess(1000);
                    }
                }
                break;
            case 1002:
                if (noDeginedPermissions.size() > 0) {
                    // From this case on, appName appears only in the rationale text.
                    String message =
                            shouldShowRationale(activity, noDeginedPermissions.get(0))?
                                    appName + "\u9700\u8981\u83b7\u53d6\u62cd\u7167\u6743\u9650\uff0c\u83b7\u53d6\u540e\u53ef\u6253\u5f00\u60a8\u7684\u76f8\u673a"
                                    :"\u7531\u4e8e\u672a\u83b7\u53d6\u62cd\u7167\u6743\u9650\uff0c\u65e0\u6cd5\u6253\u5f00\u4f60\u7684\u76f8\u673a";
                    CustomDialog.DialogBuilder dialog  = new CustomDialog.DialogBuilder(activity)
                            .setTitle("\u6743\u9650\u7533\u8bf7")
                            .setMessage(message)
                            .setMessageGravity(3)
                            .setPositiveButton("\u53bb\u6388\u6743",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (shouldShowRationale(activity, noDeginedPermissions.get(0))) {
                                                // Only the first denied permission is requested
                                                // again, with the same code. The next result
                                                // therefore carries just that one permission, and
                                                // success is reported once it alone is granted.
                                                ActivityCompat.requestPermissions(activity, new String[]{noDeginedPermissions.get(0)}
                                                        , 1002);
                                            } else {
                                                openAppSettings(activity);
                                            }
                                        }
                                    });
                    // A second button is added with a null listener; whatever pressing it does is
                    // left to CustomDialog, and no callback from this class runs for it.
                    dialog.setNegativeButton("\u53d6\u6d88", null);
                    // The builder is kept in a variable so the negative button can be set before
                    // create(); the cancel flags are then set on the built dialog.
                    CustomDialog cusDialog =  dialog.create();
                    cusDialog.setCancelable(false);
                    cusDialog.setCanceledOnTouchOutside(false);
                    cusDialog.show();
                } else {
                    if (listerner != null) {
                        listerner.requestSuccess(1002);
                    }
                }
                break;
            // The same flow as the previous case; only the texts and the request code differ.
            case 1004:
                if (noDeginedPermissions.size() > 0) {
                    String message = shouldShowRationale(activity, noDeginedPermissions.get(0))
                            ?appName + "\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u83b7\u53d6\u540e\u53ef\u8bbf\u95ee\u4f60\u7684\u76f8\u518c":
                            "\u7531\u4e8e\u672a\u83b7\u53d6\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u65e0\u6cd5\u8bbf\u95ee\u60a8\u7684\u76f8\u518c";
                    CustomDialog.DialogBuilder dialog  = new CustomDialog.DialogBuilder(activity)
                            .setTitle("\u6743\u9650\u7533\u8bf7")
                            .setMessage(message)
                            .setMessageGravity(3)
                            .setPositiveButton("\u53bb\u6388\u6743",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (shouldShowRationale(activity, noDeginedPermissions.get(0))) {
                                                ActivityCompat.requestPermissions(activity, new String[]{noDeginedPermissions.get(0)}
                                                        , 1004);
                                            } else {
                                                openAppSettings(activity);
                                            }
                                        }
                                    });
                    dialog.setNegativeButton("\u53d6\u6d88", null);
                    CustomDialog cusDialog =  dialog.create();
                    cusDialog.setCancelable(false);
                    cusDialog.setCanceledOnTouchOutside(false);
                    cusDialog.show();
                } else {
                    if (listerner != null) {
                        listerner.requestSuccess(1004);
                    }
                }
                break;
            case 1005:
                if (noDeginedPermissions.size() > 0) {
                    String message = shouldShowRationale(activity, noDeginedPermissions.get(0))?
                            appName + "\u9700\u8981\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u6743\u9650\uff0c\u4ee5\u4fbf\u5e2e\u4f60\u627e\u5230\u9644\u8fd1\u7684\u6295\u6ce8\u7ad9\u3002":
                            "\u7531\u4e8e\u672a\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u6743\u9650\uff0c\u65e0\u6cd5\u5b9a\u4f4d\u4f60\u7684\u4f4d\u7f6e\u3002";
                    CustomDialog.DialogBuilder dialog  = new CustomDialog.DialogBuilder(activity)
                            .setTitle("\u6743\u9650\u7533\u8bf7")
                            .setMessage(message)
                            .setMessageGravity(3)
                            .setPositiveButton("\u53bb\u6388\u6743",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (shouldShowRationale(activity, noDeginedPermissions.get(0))) {
                                                ActivityCompat.requestPermissions(activity, new String[]{noDeginedPermissions.get(0)}
                                                        , 1005);
                                            } else {
                                                openAppSettings(activity);
                                            }

                                        }
                                    });
                    dialog.setNegativeButton("\u53d6\u6d88", null);
                    CustomDialog cusDialog =  dialog.create();
                    cusDialog.setCancelable(false);
                    cusDialog.setCanceledOnTouchOutside(false);
                    cusDialog.show();
                } else {
                    if (listerner != null) {
                        listerner.requestSuccess(1005);
                    }
                }
                break;
            case 1006:
                if (noDeginedPermissions.size() > 0) {
                    String message = shouldShowRationale(activity, noDeginedPermissions.get(0))?
                            appName + "\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u83b7\u53d6\u540e\u53ef\u4fdd\u5b58\u6587\u4ef6\u3002":
                            "\u7531\u4e8e\u672a\u83b7\u53d6\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u65e0\u6cd5\u4fdd\u5b58\u6587\u4ef6\u3002";
                    CustomDialog.DialogBuilder dialog  = new CustomDialog.DialogBuilder(activity)
                            .setTitle("\u6743\u9650\u7533\u8bf7")
                            .setMessage(message)
                            .setMessageGravity(3)
                            .setPositiveButton("\u53bb\u6388\u6743",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (shouldShowRationale(activity, noDeginedPermissions.get(0))) {
                                                ActivityCompat.requestPermissions(activity, new String[]{noDeginedPermissions.get(0)}
                                                        , 1006);
                                            } else {
                                                openAppSettings(activity);
                                            }

                                        }
                                    });
                    dialog.setNegativeButton("\u53d6\u6d88", null);
                    CustomDialog cusDialog =  dialog.create();
                    cusDialog.setCancelable(false);
                    cusDialog.setCanceledOnTouchOutside(false);
                    cusDialog.show();
                } else {
                    if (listerner != null) {
                        listerner.requestSuccess(1006);
                    }
                }
                break;
            case 1007:
                if (noDeginedPermissions.size() > 0) {
                    // Apart from appName, which only the rationale branch gets, both branches here
                    // carry the same text.
                    String message = shouldShowRationale(activity, noDeginedPermissions.get(0))?
                            appName + "\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u83b7\u53d6\u540e\u53ef\u5206\u4eab\u81f3\u7b2c\u4e09\u65b9":"\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u7a7a\u95f4\u6743\u9650\uff0c\u83b7\u53d6\u540e\u53ef\u5206\u4eab\u81f3\u7b2c\u4e09\u65b9";
                    CustomDialog.DialogBuilder dialog  = new CustomDialog.DialogBuilder(activity)
                            .setTitle("\u6743\u9650\u7533\u8bf7")
                            .setMessage(message)
                            .setMessageGravity(3)
                            .setPositiveButton("\u53bb\u6388\u6743",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (shouldShowRationale(activity, noDeginedPermissions.get(0))) {
                                                ActivityCompat.requestPermissions(activity, new String[]{noDeginedPermissions.get(0)}
                                                        , 1007);
                                            } else {
                                                openAppSettings(activity);
                                            }
                                        }
                                    });
                    dialog.setNegativeButton("\u53d6\u6d88", null);
                    CustomDialog cusDialog =  dialog.create();
                    cusDialog.setCancelable(false);
                    cusDialog.setCanceledOnTouchOutside(false);
                    cusDialog.show();
                } else {
                    if (listerner != null) {
                        listerner.requestSuccess(1007);
                    }
                }
                break;
        }
    }

    /**
     * The result is false before the first request as well as after a permanent refusal. Callers
     * here only reach this method after a denial has already come back, so false is read as
     * "cannot prompt again".
     */
    private static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Returns, in argument order, each permission the app does not hold right now. Duplicated
     * arguments stay duplicated, no arguments give an empty list, and a null array throws when the
     * loop starts. An empty result means nothing needs requesting.
     */
    public static List<String> getDeniedPermissions(Activity activity,String ... permissions) {
        String[] needPermissions = permissions;
        List<String> deniedPermission = new ArrayList<>();
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermission.add(permission);
            }
        }
        return deniedPermission;
    }

    /**
     * Builds an implicit intent for the app details screen of this package. For example, a package
     * name of com.sample.app gives the data URI package:com.sample.app.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" +context.getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK lets the screen start from a Context that is not an Activity; setFlags replaces
        // any flags set earlier on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the action, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        context.startActivity(intent);
    }

    public static String getAppName() {
        // Reads the app_name string resource through the object that LormeVio.getInstance()
        // returns, so that object must be available whenever a permission result is handled.
        return LormeVio.getInstance().getString(R.string.app_name);
    }


}
