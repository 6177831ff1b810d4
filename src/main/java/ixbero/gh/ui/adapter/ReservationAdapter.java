/*
 * Binds each ReservationBean to an expandable row with a name header, two tabs (ordinary and
 * expert) and a collapsible panel. The panel holds an ExpandableListView of first-level
 * departments with their second-level departments. getExView inflates or reuses the row, sets the
 * name and hands it to initDepartmentLayout. That method builds a fresh DepartmentAdapter, resets
 * the tabs and panel, and installs click handlers. The tabs switch the department adapter between
 * level 1 and level 2, and tapping the row toggles the panel and its arrow icon.
 */
package ixbero.gh.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ixbero.gh.R;
import ixbero.gh.bean.OneDepartmentBean;
import ixbero.gh.bean.ReservationBean;
import ixbero.gh.bean.TwoDepartmentBean;
import ixbero.gh.util.ViewUtil;

/**
 * 预约挂号Adapter
 */
public class ReservationAdapter extends ListAdapterBase<ReservationBean>
        implements RadioGroup.OnCheckedChangeListener {
    private Context mContext;

    public ReservationAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected View getExView(final int position, View convertView,
                             ViewGroup parent) {
        // getItem comes from ListAdapterBase and supplies the bean for this position.
        final ReservationBean reservation = getItem(position);
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row's layout params from
            // item_reservation without adding it to the list yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reservation, parent, false);
        }
        TextView tv_name = (TextView) ViewUtil.getHolderView(convertView, R.id.tv_name);
        tv_name.setText(reservation.getName());

        initDepartmentLayout(convertView, reservation, position);
        return convertView;
    }

    @Override
    protected void onReachBottom() {
    }

    @SuppressLint("ResourceAsColor")
    private void initDepartmentLayout(final View convertView,
                                      final ReservationBean reservation, int position) {
        // Second-level lists are collected in the same order as oneDepartments, so index i of
        // twoDepartments belongs to first-level department i; for three departments with 2, 0 and
        // 4 children the result holds three lists of those sizes.
        final List<List<TwoDepartmentBean>> twoDepartments = new ArrayList<>();
        List<OneDepartmentBean> oneDepartments = reservation.getOneDepartments();
        for(int i=0;i<oneDepartments.size();i++) {
            List<TwoDepartmentBean> twoDepartment = oneDepartments.get(i).getTwoDepartments();
            twoDepartments.add(twoDepartment);
        }

        ExpandableListView elv_department = (ExpandableListView) convertView
                .findViewById(R.id.elv_department);
        // A null indicator removes the default group arrow of the ExpandableListView.
        elv_department.setGroupIndicator(null);
        final TextView tv_ordinary = (TextView) convertView.findViewById(R.id.tv_ordinary);
        final TextView tv_expert = (TextView) convertView.findViewById(R.id.tv_expert);
        final View line1 = convertView.findViewById(R.id.line1);
        final View line2 = convertView.findViewById(R.id.line2);
        final LinearLayout layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
        final ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        // A new adapter is built on every bind, so tab state set by earlier clicks on this
        // recycled view does not carry over.
        final DepartmentAdapter departmentAdapter = new DepartmentAdapter(mContext,
                reservation.getOneDepartments(), twoDepartments, reservation.getName());
        elv_department.setAdapter(departmentAdapter);

        // The ordinary tab shows line1, highlights its own text and asks the department adapter
        // for level 1; the expert tab below mirrors this with line2 and level 2.
        tv_ordinary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                tv_ordinary.setTextColor(mContext.getResources().
                        getColor(R.color.tab_seletor_text));
                tv_expert.setTextColor(mContext.getResources().getColor(R.color.tab_normal_text));
                departmentAdapter.setCurLevel(1);
            }
        });

        tv_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                tv_expert.setTextColor(mContext.getResources().
                        getColor(R.color.tab_seletor_text));
                tv_ordinary.setTextColor(mContext.getResources().getColor(R.color.tab_normal_text));
                departmentAdapter.setCurLevel(2);
            }
        });

        // A bound row starts collapsed on the ordinary tab, as the new adapter's level 1 says, so
        // a recycled row keeps neither another reservation's expansion nor its tab.
        layout_content.setVisibility(View.GONE);
        arrow.setImageResource(R.drawable.ic_arrow_right);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);
        tv_ordinary.setTextColor(mContext.getResources().getColor(R.color.tab_seletor_text));
        tv_expert.setTextColor(mContext.getResources().getColor(R.color.tab_normal_text));

        // Clicking anywhere on the row toggles the department panel; the arrow points down while
        // it is open and right while it is closed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_content.getVisibility() == View.VISIBLE) {
                    layout_content.setVisibility(View.GONE);
                    arrow.setImageResource(R.drawable.ic_arrow_right);
                } else {
                    layout_content.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.ic_arrow_down);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
