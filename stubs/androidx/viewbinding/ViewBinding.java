// Stand-in for androidx.viewbinding (Google's repository only).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
