// Stand-in for AndPermission 2.x (com.yanzhenjie.permission.runtime.option.RuntimeOption; the
// served 1.1.2 has another API): picks the runtime permissions to request.
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public interface RuntimeOption {
    PermissionRequest permission(String... permissions);

    PermissionRequest permission(String[]... groups);
}
