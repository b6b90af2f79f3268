/*
 * Looks up the list screen's views once from its inflated root and keeps them in final fields, so
 * callers reach each view by field instead of calling findViewById again. The constructor must get
 * the root of that layout, because a view missing from it leaves its field null.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.midemex.qrcode.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The views of activity_list.
 */
public class ListBinding {
    public final Toolbar toolbar;
    public final TextView tvTitle;
    public final TextView tvEdit;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final View layoutBottom;
    public final CheckBox cbSelectAll;
    public final TextView btnDelete;

    public ListBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        tvTitle = root.findViewById(R.id.tv_title);
        tvEdit = root.findViewById(R.id.tv_edit);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        // The bottom bar fields map to the ids rl_edit, ck_check_all and tv_del, whose names
        // differ from the field names.
        layoutBottom = root.findViewById(R.id.rl_edit);
        cbSelectAll = root.findViewById(R.id.ck_check_all);
        btnDelete = root.findViewById(R.id.tv_del);
    }
}
