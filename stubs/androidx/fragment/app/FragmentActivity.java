// Stand-in for AndroidX FragmentActivity (an AAR): hands on to the framework's fragments.
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    /**
     * Returns the framework manager, not AndroidX's.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
