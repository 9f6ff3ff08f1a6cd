/*
 * Supplies the view_retry_page layout as a LoadSir page state, overriding nothing else.
 */
package com.bravitec.frame.ui.widget.pagestate;

import com.bravitec.frame.R;
import com.kingja.loadsir.callback.Callback;

/**
 * 重试状态页
 */
public class RetryCallback extends Callback {

    @Override protected int onCreateView() {
        return R.layout.view_retry_page;
    }
}
