/*
 * Looks up the views of the H5 content form once from its root.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midemex.qrcode.R;

/**
 * The views of activity_h5_content.
 */
public class ActivityH5ContentBinding {
    public final Toolbar toolbar;
    /**
     * Bound to tv_edit, the view used for preview.
     */
    public final TextView tvPreview;
    public final TextView tvTips;
    /**
     * etFrom and etTo are bound to et_content_2 and et_content_3; ids are resolved only under this
     * root, so other layouts can reuse them.
     */
    public final EditText etFrom;
    public final EditText etTo;
    public final EditText etTitle;
    public final EditText etContent;
    public final TextView tvCount;
    public final TextView btnSubmit;

    /**
     * A missing id leaves its field null.
     */
    public ActivityH5ContentBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        tvPreview = root.findViewById(R.id.tv_edit);
        tvTips = root.findViewById(R.id.tv_tip);
        etFrom = root.findViewById(R.id.et_content_2);
        etTo = root.findViewById(R.id.et_content_3);
        etTitle = root.findViewById(R.id.et_title);
        etContent = root.findViewById(R.id.et_content);
        tvCount = root.findViewById(R.id.tv_count);
        // Bound to tv_generate_qrcode, the same id the code-making screen uses for its button.
        btnSubmit = root.findViewById(R.id.tv_generate_qrcode);
    }
}
