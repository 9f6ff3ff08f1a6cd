// Stands in for android.viewbinding.ViewBinding (com.android.databinding:viewbinding 9.5.0, an AAR not
// served from Maven Central), the interface that the data-binding runtime's ViewDataBinding implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
