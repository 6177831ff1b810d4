/*
 * Lists doctors for appointment booking, one row per DoctorInfoBean, showing each doctor's name
 * plus the hospital and department taken from the hosting activity's launch intent. Each row wires
 * two buttons. The portrait opens ExpertDetailActivity and the order button opens
 * ExpertInfoActivity. Both receive the row's doctor name and the same hospital and department
 * extras, and the booking screen also gets the doctor time. The context passed in must be that
 * Activity, since both binding and clicks cast it and read its intent.
 */
package ixbero.gh.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.patient.ui.manager.JumpManager;

import java.util.List;

import ixbero.gh.R;
import ixbero.gh.bean.DoctorInfoBean;
import ixbero.gh.ui.activity.ExpertDetailActivity;
import ixbero.gh.ui.activity.ExpertInfoActivity;

/**
 * 预约挂号Adapter
 */
public class DoctorInfoAdapter extends BaseAdapter {

    private List<DoctorInfoBean> list;
    private Context mcontext;
    /**
     * Set to the same list reference as list when the first row is inflated; the click handlers
     * read doctors from this field, not from list.
     */
    private List<DoctorInfoBean> list_doctor_name;

    public DoctorInfoAdapter(Context context, List<DoctorInfoBean> list) {
        this.list = list;
        mcontext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Casting here means a non-Activity context fails with ClassCastException on the first
        // bind.
        final Activity activity = ((Activity) mcontext);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.doctorinfo_item, null);
            viewHolder.img_head = (ImageView) convertView.findViewById(R.id.head_portrait);
            viewHolder.tv_doctorname = (TextView) convertView.findViewById(R.id.doctor_name);
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.title);
            viewHolder.tv_hospital = (TextView)convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_department = (TextView)convertView.findViewById(R.id.tv_department);
            viewHolder.tv_begood = (TextView)convertView.findViewById(R.id.be_good_at);
            list_doctor_name = list;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the name comes from the bean; hospital and department are per-screen values,
        // identical on every row.
        viewHolder.tv_doctorname.setText(list.get(position).getDoctor_name());
        // A new listener is set on each bind so that a recycled row's portrait captures the
        // current position rather than the one it was first built for.
        viewHolder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, ExpertDetailActivity.class);
                //将list里对应的数据传到要打开的页面
                intent.putExtra("doctor_name", list_doctor_name.get(position).getDoctor_name());
                intent.putExtra("hospital",((Activity)mcontext).getIntent().getStringExtra("hospital"));
                intent.putExtra("department",((Activity)mcontext).getIntent().getStringExtra("department"));
                JumpManager.doJumpForward((Activity) mcontext, intent);

            }
        });
        //获得该类传过来的intent的参数值
        viewHolder.tv_hospital.setText(activity.getIntent().getStringExtra("hospital"));
        viewHolder.tv_department.setText(activity.getIntent().getStringExtra("department"));

        // Found by id on every bind rather than through ViewHolder; the listener is likewise
        // replaced so it captures the current position.
        convertView.findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = (Activity) mcontext;
                Intent intent = new Intent(mcontext, ExpertInfoActivity.class);
                //将list里对应的数据传到要打开的页面
                intent.putExtra("doctor_time", list_doctor_name.get(position).getDoctor_time());
                intent.putExtra("doctor_name", list_doctor_name.get(position).getDoctor_name());
                intent.putExtra("hospital",activity.getIntent().getStringExtra("hospital"));
                intent.putExtra("department",activity.getIntent().getStringExtra("department"));
                JumpManager.doJumpForward((Activity) mcontext, intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_doctorname, tv_title, tv_hospital ,tv_department ,tv_begood ;
        ImageView img_head;
    }

}
