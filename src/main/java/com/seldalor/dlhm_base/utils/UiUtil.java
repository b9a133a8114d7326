/*
 * Static UI helpers for toasts, a single progress dialog and opening a URL. The toast and
 * progress-dialog work is posted through ThreadUtil.runOnUiThread, so callers may be on any
 * thread. The shared static fields are touched only inside those posted runnables.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.constants.ResConstants;

public class UiUtil {
    /**
     * Created once and then reused, so the duration of the first toast sticks: a showLongToast
     * after a showShortToast still shows briefly.
     */
    private static Toast toast = null;
    /**
     * At most one progress dialog is tracked: a new show replaces it, and hide clears it.
     */
    private static Dialog progressDialog;


    public static void jumpToBrowser(Context aContext, String aUrl){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(aUrl));
        // Throws ActivityNotFoundException if no app handles the URL's scheme.
        aContext.startActivity(intent);
    }

    public static void hideProgressDialog() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        // Clearing the field makes repeated hides harmless.
                        progressDialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    public static void showLongToast(final Context context, final String message){
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showProgressDialog(Context aContext){
        showProgressDialog(aContext,true);
    }

    public static void showProgressDialog(final Context context, final boolean cancelable) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                try {
                    // A context that is not an Activity, or one that is finishing, shows nothing,
                    // and the field keeps pointing at the old, dismissed dialog.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        progressDialog = new Dialog(context, ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
                        progressDialog.setCancelable(cancelable);
                        progressDialog.setContentView(ResourceUtils.getLayoutId(context, ResConstants.dlhm_progress_dialog));
                        progressDialog.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static void showShortToast(final Context context, final String message){
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    private static void showToast(final Context context, final String message, final int duration) {

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    // The application context keeps the cached toast from holding on to an
                    // Activity.
                    toast = Toast.makeText(context.getApplicationContext(), message, duration);
                } else {
                    toast.setText(message);
                }
                toast.show();
            }
        });
    }
}
