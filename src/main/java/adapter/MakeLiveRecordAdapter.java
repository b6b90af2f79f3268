/*
 * Binds each live-code row: its title, its address and the tick state held in the item itself.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import com.midemex.qrcode.R;

import java.util.List;

import model.LiveCodeItem;

/**
 * Live codes: title and address, and a tick box in edit mode.
 */
public class MakeLiveRecordAdapter extends EditableAdapter<LiveCodeItem> {

    public MakeLiveRecordAdapter(int layoutResId, List<LiveCodeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(View itemView, LiveCodeItem item) {
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(item.getUrl());
        // Called last so the tick box follows both the edit-mode flag and this item's selected
        // state.
        showTick(itemView, item.isSelected());
    }
}
