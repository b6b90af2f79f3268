/*
 * Binds each made-code row: its content, its time and the tick state held in the item.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import com.midemex.qrcode.R;

import java.util.List;

import model.CodeItem;

/**
 * Made codes: content and time, and a tick box in edit mode.
 */
public class MakeRecordAdapter extends EditableAdapter<CodeItem> {

    public MakeRecordAdapter(int layoutResId, List<CodeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(View itemView, CodeItem item) {
        ((TextView) itemView.findViewById(R.id.tv_content)).setText(item.getContent());
        ((TextView) itemView.findViewById(R.id.tv_time)).setText(item.getTime());
        // The tick comes from the item, so selection survives rows being reused while scrolling.
        showTick(itemView, item.isSelected());
    }
}
