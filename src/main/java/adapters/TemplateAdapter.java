/*
 * Binds each collected template in a grid cell: its picture, loaded at most 300 pixels a side, its
 * title, and its tick box.
 */
package adapters;

import android.view.View;
import android.widget.TextView;

import com.midemex.qrcode.R;

import java.util.List;

import adapter.EditableAdapter;
import app.storage.ImageLoader;
import bean.CollectionItem;

/**
 * Collected templates: picture and title, and a tick box in edit mode.
 */
public class TemplateAdapter extends EditableAdapter<CollectionItem> {

    public TemplateAdapter(int layoutResId, List<CollectionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(View itemView, CollectionItem item) {
        // The null placeholder clears the cell's previous picture before the new one arrives.
        ImageLoader.loadImageInto(itemView.getContext(), item.getImage(), itemView.findViewById(R.id.img_show), 300, null);
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
        // Ticks follow CollectionItem.selected, which the item keeps across rebinds.
        showTick(itemView, item.isSelected());
    }
}
