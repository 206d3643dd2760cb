// Stand-in for androidx.viewbinding's ViewBinding, written from the calls of PermissionX 1.6.4's classes: a binding that hands out its root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
