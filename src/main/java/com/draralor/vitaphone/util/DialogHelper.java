/*
 * Static helpers that build and show the app's dialogs and toasts. Toasts and the one shared
 * loading dialog are posted through a single Handler, so they can be called from any thread and
 * run on that Handler's thread. The loading dialog lives in a static field. Its own cancel and
 * dismiss listeners, and dismissLoadingDialog, set that field back to null, so the next show call
 * builds a new dialog. The create methods inflate a layout into a translucent AlertDialog, wire
 * only the close icon and any no button to cancel it, and return it unshown; the show methods
 * build and show in one call.
 */
package com.draralor.vitaphone.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.wallet.WalletServicePackageActivity;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.dialog.SimpleDialog;
import com.bravitec.frame.ui.widget.dialog.LoadingDialog;
import com.bravitec.frame.util.LogUtils;

public class DialogHelper {
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * initializes this class; every toast and loading-dialog change below runs on that thread.
     */
    static Handler mainHandler = new Handler();
    /**
     * The one loading dialog shared by all callers; null means none exists.
     */
    static LoadingDialog loadingDialog = null;

    final static String logTag = DialogHelper.class.getSimpleName();

    public static void showToast(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // An Activity is swapped for the application context, so the posted Runnable and the Toast
        // hold no reference to the Activity; any other context is used as given.
        final Context toastContext = context instanceof Activity ? VitaPhoneApplication.getVitaInstance().getApplicationContext() : context;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(toastContext);
                View toastView = View.inflate(toastContext, R.layout.toast, null);
                TextView tv_toast = (TextView) toastView.findViewById(R.id.tv_toast);
                tv_toast.setText(message);
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Shorthand that makes the loading dialog cancelable.
     */
    public static void showLoadingDialog(Context context, String message) {
        showLoadingDialog(context, message, true);
    }

    public static void showLoadingDialog(final Context context, final String message, final boolean cancelable) {
        LogUtils.info(logTag, "showLoadingDialog");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted Runnable, so a null context still logs but
                // shows nothing.
                if (null == context) {
                    return;
                }
                // Only a call made while no dialog exists builds one, with that call's context;
                // later calls reuse it and their context goes unused until cancel or dismiss
                // clears the field.
                synchronized (DialogHelper.class) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(context);
                        // Cancel and dismiss both clear the shared field, so after the dialog
                        // closes the next show call creates a fresh one.
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                loadingDialog = null;
                            }
                        });

                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                loadingDialog = null;
                            }
                        });
                    }
                }

                // The cancelable flag and message are applied on every call, so a second call
                // while the dialog is visible just updates them, and show() is skipped.
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setMessage(message);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Only changes the text of a dialog that is showing; if none exists or it is hidden, nothing
     * happens and no dialog is created.
     */
    public static void updateLoadingDialogMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * 隐藏loading
     */
    public static void dismissLoadingDialog() {
        LogUtils.info(logTag, "dismissDialog");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // cancel() also dismisses, so both listeners fire and clear the field too.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                // Cleared even when the dialog is not showing, so a hidden instance is dropped and
                // the next showLoadingDialog builds a new one.
                loadingDialog = null;
            }
        });
    }

    /**
     * Shows the exit prompt at once: the close icon and cancel button only cancel it, while the
     * exit button calls the application's exit() without closing the dialog first.
     */
    public static void showExitAppDialog(Context context) {
        View exitView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_app, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(exitView).create();
        exitView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        exitView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        exitView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VitaPhoneApplication.getVitaInstance().exit();
            }
        });
        dialog.show();
    }

    /**
     * Puts the message in the tip text and returns the dialog unshown; the caller attaches any
     * other actions and calls show().
     */
    public static AlertDialog createChoiceDialog(Context context, String message) {
        View huishouView = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(huishouView).create();
        ((TextView) huishouView.findViewById(R.id.tv_tip)).setText(message);
        huishouView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        huishouView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * isshowClose only sets the close icon's visibility; its cancel listener is attached either
     * way, so the icon works whenever it is visible.
     */
    public static AlertDialog createBaseAlertDialog(Context context, String title, String content, boolean isshowClose) {
        View huishouView = LayoutInflater.from(context).inflate(R.layout.dialog_base_alert, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(huishouView).create();
        ((TextView) huishouView.findViewById(R.id.tv_base_alert_title)).setText(title);
        ((TextView) huishouView.findViewById(R.id.tv_base_alert_content)).setText(content);
        if (isshowClose) {
            huishouView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        } else {
            huishouView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        }
        huishouView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Resolves the string resource with the given context and delegates to the String overload.
     */
    public static AlertDialog createChoiceDialog(Context context, @StringRes int msg) {
        return createChoiceDialog(context, context.getString(msg));
    }

    /**
     * Same wiring as createChoiceDialog, but the message is a string resource and the icon is
     * hidden with GONE so it takes no space.
     */
    public static AlertDialog createChoiceDialogNoIcon(Context context, @StringRes int msg) {
        View huishouView = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(huishouView).create();
        ((TextView) huishouView.findViewById(R.id.tv_tip)).setText(context.getString(msg));
        (huishouView.findViewById(R.id.ic_icon)).setVisibility(View.GONE);
        huishouView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        huishouView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Uses the input variant of the choice layout: the hint goes into et_input and the icon is
     * hidden; anything done with the typed text is left to the caller.
     */
    public static AlertDialog createChoiceInputDialog(Context context, String message, String hintMsg) {
        View huishouView = LayoutInflater.from(context).inflate(R.layout.dialog_choice_input, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(huishouView).create();
        ((TextView) huishouView.findViewById(R.id.tv_tip)).setText(message);
        ((EditText) huishouView.findViewById(R.id.et_input)).setHint(hintMsg);
        (huishouView.findViewById(R.id.ic_icon)).setVisibility(View.GONE);
        huishouView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        huishouView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * isshowClose is passed to setCancelable, and the listener is handed to the dialog before it
     * is shown.
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean isshowClose, View.OnClickListener listener) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(isshowClose);
        dialog.setListener(listener);
        dialog.show();
    }

    /**
     * Four-argument form that passes true for isshowClose.
     */
    public static void showConfirmDialog(Context context, String title, String message, View.OnClickListener listener) {
        showConfirmDialog(context, title, message, true, listener);
    }

    /**
     * Uses the warm_suggest string resource as the title.
     */
    public static void showWarnSuggestDialog(Context context, String message, View.OnClickListener listener) {
        showConfirmDialog(context, context.getString(R.string.warm_suggest), message, listener);
    }

    /**
     * Content is the Bluetooth connect-fail layout with its cancel button shown; no listener is
     * attached here.
     */
    public static void showBluetoothConnectFailDialog(Context context) {
        BigDialog dialog = new BigDialog(context);
        dialog.setContentView(R.layout.dialog_bluetooth_connect_fail);
        dialog.showCancelButton();
        dialog.show();
    }

    /**
     * Only the close icon is wired to cancel; the dialog is returned unshown.
     */
    public static AlertDialog createEnsureExitMeasureDialog(Context context) {
        View exitView = LayoutInflater.from(context).inflate(R.layout.dialog_ensure_exit_masure, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(exitView).create();
        exitView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    public static AlertDialog createEnsureUserInfoDialog(Context context) {
        View huishouView = LayoutInflater.from(context).inflate(R.layout.dialog_ensure_input_userinfo, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(huishouView).create();
        huishouView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }


    /**
     * The confirm button is relabelled to buy the service: it starts WalletServicePackageActivity
     * with the given context and then dismisses, while the close icon only dismisses.
     */
    public static void showServiceLeaveDialog(final Context context, String message) {
        View serviceView = LayoutInflater.from(context).inflate(R.layout.dialog_service_leave, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Translucent_Dialog).setView(serviceView).create();
        serviceView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) serviceView.findViewById(R.id.tv_service_leave_info)).setText(message);
        ((TextView) serviceView.findViewById(R.id.tv_service_leave_info)).setGravity(Gravity.CENTER);
        Button buyBtn = (Button) serviceView.findViewById(R.id.btn_ensure);
        buyBtn.setText(R.string.buy_service);
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, WalletServicePackageActivity.class));
                dialog.dismiss();
            }
        });
        ((TextView) serviceView.findViewById(R.id.tv_service_leave_title)).setText(R.string.service_is_permission_denied);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Overwrites all window flags with FLAG_DIM_BEHIND alone and dims the background to 0.6;
        // these edits go to the window's own attributes object.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;

        int width_screen = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        int height_screen = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
        // Width becomes 90% of the display width, e.g. (int)(1080 * 0.90) = 972, while the height
        // keeps the window's current value.
        dialogWindow.setLayout((int) (width_screen * 0.90), dialogWindow.getAttributes().height);
    }

}
