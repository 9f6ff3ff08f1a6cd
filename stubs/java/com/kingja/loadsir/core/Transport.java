// Stand-in for LoadSir (com.kingja.loadsir.core.Transport; not served by any registry): lets the
// caller change a state's view before it is shown.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
