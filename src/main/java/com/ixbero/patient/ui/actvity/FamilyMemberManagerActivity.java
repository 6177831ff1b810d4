/*
 * Shows the logged-in user's family members in a pull-to-refresh grid, drawn first from a JSON
 * string cached in shared preferences and then from a server query. The cache and grid are rebuilt
 * only when the server text differs from the cached text. Tapping a member opens
 * ReviseUserInfoActivity to edit it. Long-pressing anyone other than the logged-in user asks for
 * confirmation, then sends a delete request and starts a pull refresh. The title bar's add icon
 * opens a drop-down to add a member or open FamilyMemberSearchActivity. Refreshes are also started
 * by a message-center listener, by onResume when a change flag is set, and by every activity
 * result.
 */
package com.ixbero.patient.ui.actvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbero.patient.R;
import com.ixbero.patient.base.msg.MsgCenter;
import com.ixbero.patient.base.msg.MsgConstant;
import com.ixbero.patient.base.msg.MsgListener;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.uibase.BaseHolder;
import com.ixbero.patient.base.uibase.DefaultAdapter;
import com.ixbero.patient.base.utils.UtilsDate;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsListView;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.base.view.XinAlertDialog;
import com.ixbero.patient.base.view.XinEmptyDialog;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshBase;
import com.ixbero.patient.base.view.pullrefreshview.PullToRefreshGridView;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.holder.FamilyMemberHolder;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolDelFamilyMember;
import com.ixbero.patient.ui.protocol.ProtocolQueryFamilyMembersinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyMemberManagerActivity extends XinStatsBaseActivity {

    /**
     * Extra key under which the tapped member's JSON is handed to ReviseUserInfoActivity.
     */
    public static final String FAMILIY_INFO = "familiy_info";
    public static final String ADD = "add";
    public static final String DELETE = "delete";
    private MsgListener mMsgListener;
    private PopupWindow mPopupWindow;
    /**
     * Backs the grid adapter. fillData clears and refills it, and both click listeners index it by
     * grid position, so it must keep the adapter's order.
     */
    protected List<UserInfo> mFamilyList = new ArrayList<UserInfo>();
    protected GridView mFamilyGrid;
    private UserInfo mUserInfo;
    /**
     * Last cached response text. refreshData reloads it before each request so onSuccess can skip
     * rebuilding when the server returns identical text.
     */
    private String localStr;
    private PullToRefreshGridView mRefreshGridView;
    private TextView mNullNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_fammly_member_manger);
        // Read once here. Its user id drives the server query and keeps the logged-in user's own
        // entry from being offered for deletion.
        mUserInfo = UserManager.getUserInfo(mContext);
        initTitle();
        // initView must run before initData, because fillData writes to mFamilyGrid and
        // mNullNotice.
        initView();
        initData();
        registListener();
    }

    /**
     * 家庭成员有变化时重新加载布局和数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Any non-empty value of this flag rebuilds the views and refreshes from the server; this
        // method only reads the flag.
        String changeStr = UtilsSharedPreference.getStringValue(mContext, "tag_family_change");
        if (!TextUtils.isEmpty(changeStr)) {
            initView();
            refreshData();
        }
    }

    /**
     * 是否过滤成员，默认显示所有成员
     */
    protected boolean isFilter() {
        return false;
    }

    /**
     * 监听数据变化
     */
    private void registListener() {
        // Every message on HEALTH_FAMILY_DATA triggers a refresh, whatever its arguments. The
        // listener is removed in onDestroy so the message center stops calling this activity.
        mMsgListener = new MsgListener() {
            @Override
            public void onMsg(Object sender, MsgConstant msg, Object... args) {
                refreshData();
            }
        };
        MsgCenter.addListener(MsgConstant.HEALTH_FAMILY_DATA, mMsgListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMsgListener != null) {
            MsgCenter.remove(MsgConstant.HEALTH_FAMILY_DATA, mMsgListener);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mNullNotice = (TextView) findViewById(R.id.null_notice);
        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_family_list);
        // The grid is the view wrapped by the pull-to-refresh container. The 10dp padding is
        // converted to pixels for the current screen density.
        mFamilyGrid = mRefreshGridView.getRefreshableView();
        mFamilyGrid.setBackgroundColor(UtilsUi.getColor(R.color.pager_background_color));
        int padding = UtilsUi.dip2px(10);
        mFamilyGrid.setPadding(padding, padding, padding, padding);
        mRefreshGridView.setPullRefreshEnabled(true);
        // Only pull-down is enabled, so the empty pull-up callback below is never needed;
        // MyAdapter also reports no more data.
        mRefreshGridView.setPullLoadEnabled(false);
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
    }

    private void initData() {
        // Shows the cached list at once, then asks the server. On first launch the cache is empty,
        // fillData does nothing, and the grid stays blank until the response arrives.
        localStr = UtilsSharedPreference.getStringValue(mActivity, "tag_local_familyrlist");
        fillData(localStr);
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        localStr = UtilsSharedPreference.getStringValue(mActivity, "tag_local_familyrlist");
        // Requires mUserInfo to be non-null, since its user id is read here.
        ProtocolQueryFamilyMembersinfo getFamilyPro = new ProtocolQueryFamilyMembersinfo(mActivity, mUserInfo.getUserId());
        getFamilyPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse response) {
                String familyStr = response.getContent().toString();
                // Compares raw response text with the cache. When they are equal the grid is left
                // as it is; otherwise the grid is rebuilt and the new text is stored for the next
                // launch.
                if (!familyStr.equals(localStr)) {
                    fillData(familyStr);
                    UtilsSharedPreference.setStringValue(mActivity, "tag_local_familyrlist", familyStr);
                }
            }

            @Override
            public void onFinish() {
                // Stamps the label with the current time in yyyy-MM-dd HH:mm:ss form, then ends
                // the pull-down animation.
                mRefreshGridView.setLastUpdatedLabel(UtilsDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                mRefreshGridView.onPullDownRefreshComplete();
            }

            @Override
            public void onFail(XinResponse response) {

            }
        });
    }

    /**
     * 填充数据
     *
     * @param familyStr
     */
    private void fillData(String familyStr) {
        // An empty string changes nothing: the previous list and adapter stay. Otherwise the
        // string is read as an object whose "results" array holds one member per element.
        if (!TextUtils.isEmpty(familyStr)) {
            mFamilyList.clear();
            JSONArray jsonArry = UtilsJson.getJSONArray(UtilsJson.getJSONObject(familyStr),
                    "results");
            for (int familyCount = 0; familyCount < jsonArry.length(); familyCount++) {
                UserInfo familyInfo = UserInfo.getInstance(mActivity, UtilsJson.getJSONObject(
                        jsonArry, familyCount).toString());
                // Only when a subclass makes isFilter() return true: members whose sign is not "0"
                // are dropped and the notice text switches to notice_doctor_null. With the default
                // false, every member is kept.
                if (isFilter() && !"0".equals(familyInfo.getSign())) {
                    mNullNotice.setText(R.string.notice_doctor_null);
                } else {
                    mFamilyList.add(familyInfo);
                }
            }
            // A new adapter is built on each fill. The empty notice shows only when no member was
            // kept, and the click listeners are attached again.
            mFamilyGrid.setAdapter(new MyAdapter(mActivity, mFamilyGrid, mFamilyList));
            UtilsUi.setVisibility(mNullNotice, mFamilyList.size() <= 0);
            onItemClick();
        }
    }

    /**
     * Protected so that subclasses can replace the tap and long-press behaviour.
     */
    protected void onItemClick() {
        mFamilyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent updateIntent = new Intent(mActivity, ReviseUserInfoActivity.class);
                updateIntent.putExtra("jumptype", "revise_family");
                // Request code 1001. onActivityResult refreshes whatever comes back, so edits show
                // after returning.
                updateIntent.putExtra(FAMILIY_INFO, mFamilyList.get(position).toJSON().toString());
                JumpManager.doJumpForwardWithResult(mActivity, updateIntent, 1001);
            }
        });

        mFamilyGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo familyInfo = mFamilyList.get(position);
                //是否为当前登录用户
                if (!mUserInfo.getUserId().equals(familyInfo.getUserId())) {
                    showDelteDialog(familyInfo.toJSON());
                }
                return true;
            }
        });
    }

    private void showDelteDialog(JSONObject jsonObject) {

        UserInfo familyInfo = UserInfo.getInstance(mActivity, jsonObject.toString());
        // The delete request is keyed by getId(), while the long-press check above compares
        // getUserId().
        final String userId = familyInfo.getId();
        XinAlertDialog dialog = new XinAlertDialog(mActivity, 2);
        dialog.setTitle(R.string.notice);
        dialog.setMsg(R.string.family_del_notice);
        dialog.setLeftBtnText(R.string.cancel);
        dialog.setRightBtnText(R.string.ok);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setBtnOnClickListener(new XinEmptyDialog.BtnOnClickListener() {

            @Override
            public void onClick(Dialog dialog, XinEmptyDialog.BtnView which) {
                // Only the right (OK) button deletes; either button closes the dialog.
                if (XinEmptyDialog.BtnView.RIGHT == which) {
                    deleteFamilyInfo(userId);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteFamilyInfo(String userId) {
        // The progress dialog may be dismissed by touching outside it; onFinish hides it in any
        // case.
        mProgressDialog.setCanceledOnTouchOutside(true);
        showProgressDialog();
        ProtocolDelFamilyMember delPro = new ProtocolDelFamilyMember(mActivity, userId);
        delPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse response) {
                // On success the reload is started through the pull-to-refresh view rather than by
                // calling refreshData directly. onFail shows nothing here.
                mRefreshGridView.perfectPullRefresh();
            }

            @Override
            public void onFinish() {
                hidnProgressDialog();
            }

            @Override
            public void onFail(XinResponse response) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for every request code (1001 edit, 1002 add) and every result code, including
        // a cancelled screen.
        refreshData();
    }

    /**
     * 初始化标题栏
     */
    protected void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.title_family_member_manager);
        mTitleBar.setLeftText(R.string.back);
        mTitleBar.setRightIcon(R.drawable.ic_add);
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.doJumpBack(mActivity);
            }
        });
        // Captured so the drop-down menu is anchored under the title bar's add icon.
        final View rightView = mTitleBar.getRightView();
        mTitleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(rightView);
            }
        });
    }

    /**
     * 显示添加成员的下拉菜单
     */
    @SuppressLint("InflateParams")
    public void showWindow(View anchor) {
        // Menu text comes from the family_manager array. Position 0 means add and position 1 means
        // search, and MyPopuAdapter picks icons by the same positions, so reordering the array
        // means changing both places.
        String[] resArr = mContext.getResources().getStringArray(R.array.family_manager);
        List<String> resList = Arrays.asList(resArr);
        MyPopuAdapter mPopuAdapter = new MyPopuAdapter(mContext, resList);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_family_pupucontent, null);
        ListView listView = (ListView) layout.findViewById(R.id.family_popu_list);
        listView.setAdapter(mPopuAdapter);
        // Sizes the list to its rows so the popup wraps its content.
        UtilsListView.setListViewHeightBasedOnChildren(listView);
        // Kept in a field so the item click handler below can dismiss it after either choice.
        mPopupWindow = UtilsUi.showDropListPopuwindow(mActivity, anchor, layout,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    Intent reviseIntent = new Intent(mActivity, ReviseUserInfoActivity.class);
                    reviseIntent.putExtra("title", getString(R.string.family_add_member));
                    reviseIntent.putExtra("jumptype", "revise_add");
                    // Request code 1002, so onActivityResult reloads the list once the add screen
                    // returns.
                    JumpManager.doJumpForwardWithResult(mActivity, reviseIntent, 1002);

                } else if (position == 1) {
                    Intent searchIntent = new Intent(mActivity, FamilyMemberSearchActivity.class);
                    // The search screen is opened with doJumpForward, not the result-returning
                    // variant used above.
                    JumpManager.doJumpForward(mActivity, searchIntent);
                }
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Renders each member cell with FamilyMemberHolder and reports no further pages, so no
     * load-more is attempted.
     */
    private class MyAdapter extends DefaultAdapter<UserInfo> {
        public MyAdapter(Activity activiy, AbsListView listView, List<UserInfo> datas) {
            super(activiy, listView, datas);
        }

        @Override
        protected BaseHolder<UserInfo> getHolder() {
            return new FamilyMemberHolder(mActivity);
        }

        @Override
        public boolean hasMore() {
            return false;
        }
    }

    /**
     * Adapter for the drop-down rows, showing one string per row with an icon chosen by position.
     */
    public class MyPopuAdapter extends BaseAdapter {
        Context context;
        List<String> list;
        LayoutInflater inflater;

        public MyPopuAdapter(Context context, List<String> list) {
            super();
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused: a new row is inflated only when none is recycled, and its child
            // views are cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_family_pupuview, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.family_dropdown_txt);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(position));
            // Only the first two positions get an icon, matching the two actions handled in
            // showWindow.
            if (position == 0) {//设置图片
                viewHolder.imageView.setBackgroundResource(R.drawable.ic_add_familymanger);
            } else if (position == 1) {//设置图片内容
                viewHolder.imageView.setBackgroundResource(R.drawable.ic_invite_family);
            }
            return convertView;
        }

    }

    /**
     * Caches a popup row's icon and text views so getView skips findViewById on reused rows.
     */
    public class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

}
