// Stand-in for AndPermission 2.x (com.yanzhenjie.permission.runtime.PermissionRequest; the served
// 1.1.2 has another API): a runtime permission request with its callbacks.
package com.yanzhenjie.permission.runtime;

import com.yanzhenjie.permission.Action;

import java.util.List;

public interface PermissionRequest {
    PermissionRequest onGranted(Action<List<String>> granted);

    PermissionRequest onDenied(Action<List<String>> denied);

    void start();
}
