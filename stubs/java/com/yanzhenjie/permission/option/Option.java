// Stand-in for AndPermission 2.x (com.yanzhenjie.permission.option.Option; the served 1.1.2 has
// another API): what AndPermission.with() offers.
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public interface Option {
    RuntimeOption runtime();
}
