package adapter;

import android.view.View;
import android.widget.CheckBox;

import com.midemex.qrcode.R;

import java.util.List;

import o6.c_2;

/**
 * A list whose items show a tick box in edit mode, ticked while the item is selected.
 */
public abstract class EditableAdapter<T> extends c_2<T> {
    private boolean editMode;

    public EditableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    protected void showTick(View itemView, boolean selected) {
        CheckBox checkBox = itemView.findViewById(R.id.checkbox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selected);
    }
}
