// Stand-in for androidx.viewbinding.ViewBinding (Android build tooling, not served by Maven Central):
// the one interface that generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
