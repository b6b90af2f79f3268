/*
 * Shows two rows of colour swatches built at run time, plus a text field for type 1. setColor must
 * be called before the view is created, because onCreateView reads type to pick the title and
 * decide which row or field shows. Confirm dismisses the dialog and reports each row's checked
 * colour, read back from the swatch tags, together with the typed label. Cancel dismisses and
 * calls onCancel. Both buttons call the listener, so it must be set before either is pressed.
 */
package q7;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.midemex.qrcode.R;

/**
 * Picks colours. Type 0: the code's colour and its background colour. Type 1: the colour of a label
 * and its text.
 */
public class ColorDialogFragment extends DialogFragment {
    /**
     * The swatch colours in their on-screen order. Black and white must stay in the list: they are
     * the rows' starting choices, and checkedColor cannot read a row with nothing checked.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, 0xFF3F91FF, 0xFFE53935, 0xFF43A047, 0xFFFFEB3B};
    private int type;
    private Listener listener;

    public void setColor(int type) {
        this.type = type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        ((TextView) view.findViewById(R.id.dialog_color_picker_title)).setText(type == 0 ? "二维码颜色" : "文字颜色");
        RadioGroup colors = view.findViewById(R.id.dialog_color_picker_examples);
        RadioGroup backgrounds = view.findViewById(R.id.radio_type);
        EditText label = view.findViewById(R.id.et_content);
        // The starting choices are black for the code or label colour and white for the
        // background.
        addSwatches(colors, Color.BLACK);
        addSwatches(backgrounds, Color.WHITE);
        // For type 1 the background row is hidden but still filled, so it still reports its
        // checked white.
        backgrounds.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        label.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            // The label is passed for type 0 too, as whatever its hidden field holds.
            listener.onColorSelected(type, checkedColor(colors), checkedColor(backgrounds), label.getText().toString());
        });
        return view;
    }

    /** One swatch per colour, the colour as its tag. */
    private void addSwatches(RadioGroup group, int checkedColor) {
        for (int color : COLORS) {
            RadioButton swatch = new RadioButton(getActivity());
            swatch.setId(View.generateViewId());
            swatch.setTag(color);
            swatch.setBackgroundColor(color);
            group.addView(swatch, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (color == checkedColor) {
                group.check(swatch.getId());
            }
        }
    }

    private static int checkedColor(RadioGroup group) {
        // The tag set in addSwatches is the colour itself, so the checked button yields its colour
        // directly.
        return (int) group.findViewById(group.getCheckedRadioButtonId()).getTag();
    }

    public interface Listener {
        /**
         * previousColor is the first row's checked colour: the code colour for type 0 and the
         * label colour for type 1.
         */
        void onColorSelected(int type, int previousColor, int backgroundColor, String label);

        void onCancel();
    }
}
