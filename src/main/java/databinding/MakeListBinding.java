/*
 * Looks up the two-list screen's views from its root once and keeps them in final fields. They
 * come in two matching sets, each with a container, a refresh layout, a list and a delete bar with
 * a select-all box. One set is for records and one is for live codes, and the live ids end in 2.
 * Nothing here switches between them: the caller shows one container and hides the other.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.midemex.qrcode.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The views of activity_make_list: the records list and the live codes list, one shown at a time.
 */
public class MakeListBinding {
    public final Toolbar toolbar;
    public final TextView titleText;
    public final TextView editButton;
    public final RadioGroup tabGroup;
    public final View recordContainer;
    public final SmartRefreshLayout recordRefresh;
    public final RecyclerView recordRecyclerView;
    public final View deleteRecordsLayout;
    public final CheckBox selectAllRecords;
    public final TextView deleteRecordsButton;
    public final View liveContainer;
    public final SmartRefreshLayout liveRefresh;
    public final RecyclerView liveRecyclerView;
    public final View deleteLiveLayout;
    public final CheckBox selectAllLive;
    public final TextView deleteLiveButton;

    public MakeListBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        titleText = root.findViewById(R.id.tv_title);
        editButton = root.findViewById(R.id.tv_edit);
        // The tabs that choose between the two lists. The ids of its buttons are not looked up
        // here.
        tabGroup = root.findViewById(R.id.ra_group);
        // The records' set uses lin_refreshLayout1 and recyclerView1, plus the unnumbered ids that
        // ListBinding's layout also uses (refreshLayout, rl_edit, ck_check_all, tv_del).
        recordContainer = root.findViewById(R.id.lin_refreshLayout1);
        recordRefresh = root.findViewById(R.id.refreshLayout);
        recordRecyclerView = root.findViewById(R.id.recyclerView1);
        deleteRecordsLayout = root.findViewById(R.id.rl_edit);
        selectAllRecords = root.findViewById(R.id.ck_check_all);
        deleteRecordsButton = root.findViewById(R.id.tv_del);
        // The live codes' set mirrors the records' set, with a trailing 2 on each id.
        liveContainer = root.findViewById(R.id.lin_refreshLayout2);
        liveRefresh = root.findViewById(R.id.refreshLayout2);
        liveRecyclerView = root.findViewById(R.id.recyclerView2);
        deleteLiveLayout = root.findViewById(R.id.rl_edit2);
        selectAllLive = root.findViewById(R.id.ck_check_all2);
        deleteLiveButton = root.findViewById(R.id.tv_del2);
    }
}
