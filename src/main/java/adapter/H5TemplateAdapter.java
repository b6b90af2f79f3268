/*
 * Binds each H5 template row by loading its picture, at most 300 pixels a side, and setting its
 * title.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import com.midemex.qrcode.R;

import java.util.List;

import app.storage.ImageLoader;
import bean.H5TemplateBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * H5 templates: picture and title.
 */
public class H5TemplateAdapter extends BaseQuickAdapter<H5TemplateBean> {

    public H5TemplateAdapter(int layoutResId, List<H5TemplateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(View itemView, H5TemplateBean item) {
        // ImageLoader sets the null placeholder first, which clears a reused row's old picture
        // while the new one loads.
        ImageLoader.loadImageInto(itemView.getContext(), item.getImage(), itemView.findViewById(R.id.img_show), 300, null);
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
    }
}
