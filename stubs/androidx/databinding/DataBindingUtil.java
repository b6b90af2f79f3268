// Stand-in for AndroidX data binding (an AAR and a build step): the layout's root names its binding
// class in android:tag, and that class takes the root view in its constructor.
package androidx.databinding;

import android.app.Activity;
import android.view.View;

public class DataBindingUtil {

    /** Sets the layout as the activity's content and returns the binding of its views. */
    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        try {
            // The binding class is named by the root's tag here, while AndroidX looks it up by
            // layout id.
            return (T) Class.forName((String) root.getTag()).getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding for layout " + activity.getResources().getResourceName(layoutId), e);
        }
    }
}
