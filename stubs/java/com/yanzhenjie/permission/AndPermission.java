// Stand-in for AndPermission 2.x (com.yanzhenjie.permission.AndPermission; the served 1.1.2 has
// another API): runtime permission checks through ContextCompat.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.runtime.Runtime;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;

import java.util.List;

public final class AndPermission {
    private AndPermission() {
    }

    public static Option with(final Context context) {
        return new Option() {
            @Override
            public RuntimeOption runtime() {
                return new Runtime(context);
            }
        };
    }

    public static Option with(android.support.v4.app.Fragment fragment) {
        return with(fragment.getActivity());
    }

    public static Option with(android.app.Fragment fragment) {
        return with(fragment.getActivity());
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True if one of the denied permissions may no longer be asked for (no rationale is offered). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!hasPermissions(context, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(android.support.v4.app.Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(fragment.getActivity(), deniedPermissions);
    }
}
