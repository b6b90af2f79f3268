/*
 * Shows two radio groups, one for the inner eye shape and one for the outer, checked from the
 * record's current types. A button's index in INNER_IDS or OUTER_IDS is its shape's type, so the
 * arrays and the EYE_ constants must share one order. Confirm writes both types into the record
 * given to the constructor, then dismisses and passes that same record to the listener. Cancel
 * only dismisses, leaving the record as it was.
 */
package q7;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.midemex.qrcode.R;

import o7.MakeRecordAdapter;

/**
 * Picks the shapes of the code's eyes, the outer ring and the inner block: square, rounded or
 * round. The record comes back with them set.
 */
public class EyesDialogFragment extends DialogFragment {
    private static final int[] INNER_IDS = {R.id.radio_eye_rect, R.id.radio_eye_round, R.id.radio_eye_circle};
    private static final int[] OUTER_IDS = {R.id.radio_outeye_rect, R.id.radio_outeye_round, R.id.radio_outeye_circle};
    private final MakeRecordAdapter record;
    private Listener listener;

    /**
     * The record is held by reference and changed in place on confirm, so the caller's object sees
     * the new shapes.
     */
    public EyesDialogFragment(MakeRecordAdapter record) {
        this.record = record;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_picker_eyes, container, false);
        RadioGroup inner = view.findViewById(R.id.radio_in_eye);
        RadioGroup outer = view.findViewById(R.id.radio_out_eye);
        // A type outside 0 to 2 throws here, because it indexes the id arrays directly.
        inner.check(INNER_IDS[record.getEyeInnerType()]);
        outer.check(OUTER_IDS[record.getEyeOuterType()]);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            record.setEyeInnerType(indexOf(INNER_IDS, inner.getCheckedRadioButtonId()));
            record.setEyeOuterType(indexOf(OUTER_IDS, outer.getCheckedRadioButtonId()));
            dismiss();
            listener.onEyesSelected(record);
        });
        return view;
    }

    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        // An id not in the array, such as -1 when nothing is checked, falls back to the square
        // shape.
        return MakeRecordAdapter.EYE_RECT;
    }

    public interface Listener {
        void onEyesSelected(MakeRecordAdapter qrCodeTemplate);
    }
}
