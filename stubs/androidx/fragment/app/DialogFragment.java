// Stand-in for AndroidX DialogFragment (an AAR): the framework's DialogFragment does the work.
package androidx.fragment.app;

/**
 * Extends the framework class, while AndroidX's extends its own Fragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}
