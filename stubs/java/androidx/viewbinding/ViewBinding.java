/*
 * Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime is not served on any
 * registry reachable here): a generated binding, which holds its layout's root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
