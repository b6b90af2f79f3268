/*
 * Base for list adapters whose rows carry a tick box: each subclass binds its own fields in
 * convert and then calls showTick, which reads the editMode flag shared by the whole list.
 */
package adapter;

import android.view.View;
import android.widget.CheckBox;

import com.midemex.qrcode.R;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A list whose items show a tick box in edit mode, ticked while the item is selected.
 */
public abstract class EditableAdapter<T> extends BaseQuickAdapter<T> {
    /**
     * Starts false, so tick boxes stay hidden until edit mode is turned on.
     */
    private boolean editMode;

    public EditableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Only stores the flag, so rows already on screen show the change when they are next
        // bound.
        this.editMode = editMode;
    }

    protected void showTick(View itemView, boolean selected) {
        CheckBox checkBox = itemView.findViewById(R.id.checkbox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The tick is set on every bind, so a reused row never keeps an earlier item's tick.
        checkBox.setChecked(selected);
    }
}
