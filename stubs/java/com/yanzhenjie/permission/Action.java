// Stand-in for AndPermission 2.x (com.yanzhenjie.permission.Action; the served 1.1.2 has another
// API): the callback of a request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
