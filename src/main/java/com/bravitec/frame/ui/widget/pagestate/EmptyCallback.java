/*
 * Supplies the view_empty_page layout as a LoadSir page state, overriding nothing else.
 */
package com.bravitec.frame.ui.widget.pagestate;

import com.bravitec.frame.R;
import com.kingja.loadsir.callback.Callback;

/**
 * Empty状态页
 */
public class EmptyCallback extends Callback {

    @Override protected int onCreateView() {
        return R.layout.view_empty_page;
    }
}
