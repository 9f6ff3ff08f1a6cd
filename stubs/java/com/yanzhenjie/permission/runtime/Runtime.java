// Stand-in for AndPermission 2.x (com.yanzhenjie.permission.runtime.Runtime; the served 1.1.2 has
// another API). Checks each permission with ContextCompat: when all are granted onGranted gets
// them, otherwise onDenied gets the missing ones. No dialog is shown; a permission the user has
// not granted in the system counts as denied.
package com.yanzhenjie.permission.runtime;

import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Runtime implements RuntimeOption {
    private final Context mContext;

    public Runtime(Context context) {
        mContext = context;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        return new Request(mContext, Arrays.asList(permissions));
    }

    @Override
    public PermissionRequest permission(String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] group : groups) {
            all.addAll(Arrays.asList(group));
        }
        return new Request(mContext, all);
    }

    private static final class Request implements PermissionRequest {
        private final Context mContext;
        private final List<String> mPermissions;
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        Request(Context context, List<String> permissions) {
            mContext = context;
            mPermissions = permissions;
        }

        @Override
        public PermissionRequest onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        @Override
        public PermissionRequest onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        /**
         * start() calls onGranted or onDenied at once, on the calling thread, before it returns,
         * whereas AndPermission 2.x calls back only after the user has answered the request.
         */
        @Override
        public void start() {
            List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (!AndPermission.hasPermissions(mContext, permission)) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(new ArrayList<>(mPermissions));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }
}
