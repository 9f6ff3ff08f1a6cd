/*
 * Shows a non-cancelable dialog that lists the denied permissions; its positive button opens this
 * app's page in system settings.
 */
package com.bravitec.frame.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravitec.frame.R;

import java.util.List;

/**
 * 权限被拒绝时的提示框，可跳到本应用的系统设置页.
 * forResult 为 true 时以 startActivityForResult 打开设置页，返回时 Activity 的 onActivityResult 可重新申请.
 */
public class PermissionDeniedPrompt {
    /**
     * Request code passed to startActivityForResult; compare against it in onActivityResult to
     * detect the return from settings.
     */
    public static final int REQUEST_CODE_SETTING = 300;

    private final Context context;

    public PermissionDeniedPrompt(Context context) {
        this.context = context;
    }

    public void show(List<String> permissions, final boolean forResult) {
        // The permissions are joined one per line and put into the message string's format
        // argument.
        String message = context.getString(R.string.permission_denied_message,
                TextUtils.join("\n", permissions));
        // Because the dialog is not cancelable, only the two buttons close it; the negative button
        // just dismisses it.
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_denied_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(forResult);
                    }
                })
                .setNegativeButton(R.string.permission_cancel, null)
                .show();
    }

    private void openSettings(boolean forResult) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A result is requested only when the context is an Activity; with any other context,
        // forResult is ignored and the page opens normally.
        if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SETTING);
        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
