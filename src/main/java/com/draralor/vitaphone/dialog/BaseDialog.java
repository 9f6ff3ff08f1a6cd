/*
 * Base for the app's dialogs: puts the Holo input-method theme on the dialog's context as soon as
 * it is constructed.
 */
package com.draralor.vitaphone.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog
{

    @SuppressLint("InlinedApi")
	public BaseDialog(Context context)
    {
        super(context);
        getContext().setTheme(android.R.style.Theme_Holo_InputMethod);
    }
}
