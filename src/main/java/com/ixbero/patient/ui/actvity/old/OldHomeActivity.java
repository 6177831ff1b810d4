/*
 * Runs the home screen: a title bar with a message-box icon, an auto-scrolling advert pager, six
 * shortcut buttons, and a count of unread chat messages. onCreate reads the stored user, builds
 * the views, logs in to chat, loads adverts from a local cache and then from the network, and
 * registers a local broadcast receiver that updates the unread badge and the message dot. onResume
 * and onPause start and stop the pager and refresh the badges and push alias. onDestroy
 * unregisters the receiver and the chat connection listener added in onCreate. A second back press
 * within 1.5 seconds leaves the screen.
 */
package com.ixbero.patient.ui.actvity.old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.ixbero.patient.R;
import com.ixbero.patient.base.XinToast;
import com.ixbero.patient.base.bean.AdvertInfo;
import com.ixbero.patient.base.protocol.BaseProtocol;
import com.ixbero.patient.base.protocol.XinResponse;
import com.ixbero.patient.base.stats.XinStatsBaseActivity;
import com.ixbero.patient.base.stats.XinWebviewActivity;
import com.ixbero.patient.base.utils.UtilsJson;
import com.ixbero.patient.base.utils.UtilsSharedPreference;
import com.ixbero.patient.base.utils.UtilsUi;
import com.ixbero.patient.base.view.HorizontalScrollingViewPager;
import com.ixbero.patient.base.view.TitleBarView;
import com.ixbero.patient.chat.ChatHelper;
import com.ixbero.patient.ui.actvity.ContractChangeActivity;
import com.ixbero.patient.ui.actvity.CurveTrendActivity;
import com.ixbero.patient.ui.actvity.FamilyHealthRecrodActivity;
import com.ixbero.patient.ui.actvity.MessageCenterActivity;
import com.ixbero.patient.ui.actvity.selftesting.QuestionnaireCorporeityActivity;
import com.ixbero.patient.ui.bean.UserInfo;
import com.ixbero.patient.ui.manager.JumpManager;
import com.ixbero.patient.ui.manager.UserManager;
import com.ixbero.patient.ui.protocol.ProtocolPolicyNotice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class OldHomeActivity extends XinStatsBaseActivity implements View.OnClickListener {



    /**
     * Advert banner; its height is set from the screen width in initView, and it is started and
     * stopped with the activity's resume and pause.
     */
    private HorizontalScrollingViewPager mScrollViewPager;
    /**
     * Unread chat count badge, filled by updateImNotes.
     */
    private TextView mImNotes;
    private UserInfo mUserInfo;
    /**
     * Adverts shown by the pager; click positions index into this list, so it is refilled in place
     * by fillAdvertData rather than replaced.
     */
    private List<AdvertInfo> advertList;
    /**
     * Dot on the message-box icon; it is null until initTitle has run.
     */
    private ImageView mMessageNotes;

    // 聊天
    private MyConnectionListener connectionListener = null;
    private BroadcastReceiver messageReciever;

    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the toast.
     */
    private long lastMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvt_home);
        // The user is read once here; chatLogin and initJPush both use it later.
        mUserInfo = UserManager.getUserInfo(mContext);

        // initTitle must run before initNotes, which relies on the dot view that initTitle
        // creates.
        initTitle();
        initView();
        initNotes();

        chatLogin();

        initAdvertData();
        registMessageBroadCast();
    }

    /**
     * Shows the cached adverts at once, then asks the server; a successful reply overwrites both
     * the cache and the list, so the banner changes without waiting on the network at startup.
     */
    private void initAdvertData() {
        advertList = new ArrayList<AdvertInfo>();
        String localAdvert = UtilsSharedPreference.getStringValue(mActivity, "tag_local_advert");
        fillAdvertData(localAdvert);

        ProtocolPolicyNotice adcolumPro = new ProtocolPolicyNotice(mActivity);
        adcolumPro.postRequest(mRequestQueue, new BaseProtocol.ProtocolResultCallBack() {
            @Override
            public void onSuccess(XinResponse success) {
                String adverts = success.getContent().toString();
                // The raw reply is cached before parsing, so the next launch starts from the
                // latest server data.
                UtilsSharedPreference.setStringValue(mActivity, "tag_local_advert", adverts);
                fillAdvertData(adverts);
            }

            @Override
            public void onFinish() {

            }

            // A failed request leaves the cached adverts in place.
            @Override
            public void onFail(XinResponse response) {

            }
        });

        mScrollViewPager.setOnPagerClickListener(new HorizontalScrollingViewPager.PagerClickListener() {

            @Override
            public void onPagerClick(int position) {
                // position is assumed to be a valid index in advertList; adverts with an empty
                // content URL do nothing when clicked.
                AdvertInfo info = advertList.get(position);
                if(!TextUtils.isEmpty(info.getContentUrl())){
                    Intent contentIntent = new Intent(mActivity, XinWebviewActivity.class);
                    contentIntent.putExtra("webview_title", "  ");
                    contentIntent.putExtra("webview_url", info.getContentUrl());
                    JumpManager.doJumpForward(mActivity, contentIntent);
                }

            }
        });

    }

    /**
     * Expects a JSON object with a "result" array of advert objects. An empty or null string is
     * ignored. If the string is not a JSON object, the exception is thrown before the list is
     * cleared, so the current adverts stay.
     */
    private void fillAdvertData(String adverts) {
        if (!TextUtils.isEmpty(adverts)) {
            try {
                JSONArray jsonArray = UtilsJson.getJSONArray(new JSONObject(adverts), "result");
                // Cleared only after the reply has parsed, and then refilled, so the pager never
                // holds a mix of old and new entries.
                advertList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject avertJson = UtilsJson.getJSONObject(jsonArray, i);
                    AdvertInfo advertInfo = new AdvertInfo(avertJson.toString());
                    advertList.add(advertInfo);
                }
                mScrollViewPager.setDatas(advertList);
                // start is called after every refill, once for the cache and again for the network
                // reply.
                mScrollViewPager.start();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void initView() {
        mScrollViewPager = (HorizontalScrollingViewPager) findViewById(R.id.scroll_viewpager);
        mImNotes = (TextView) findViewById(R.id.im_notes);

        View mCommunityHospital = findViewById(R.id.btn_community_hospital);
        View mHealthCenter = findViewById(R.id.btn_health_center);
        View mReservation = findViewById(R.id.btn_reservation);
        View mReportQuery = findViewById(R.id.btn_report_query);
        View mAnnouncement = findViewById(R.id.btn_announcement);
        View mMine = findViewById(R.id.btn_mine);

        // The banner takes the full screen width and two fifths of it as height; for a 1080 px
        // wide screen that is 1080 * 2 / 5 = 432 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilsUi.getScreenWidth(mActivity), UtilsUi.getScreenWidth(mActivity) * 2 / 5);
        mScrollViewPager.setLayoutParams(params);

        mCommunityHospital.setOnClickListener(this);
        mHealthCenter.setOnClickListener(this);
        mReservation.setOnClickListener(this);
        mReportQuery.setOnClickListener(this);
        mAnnouncement.setOnClickListener(this);
        mMine.setOnClickListener(this);
    }

    private void initTitle() {
        TitleBarView mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.title_home_name));

        // The message-box layout replaces a plain right-hand button, so the dot can sit over the
        // icon; clicking it opens the message center.
        View messageBox = UtilsUi.inflate(R.layout.item_message_box);
        mMessageNotes = (ImageView) messageBox.findViewById(R.id.message_notes);
        mTitleBar.addRightView(messageBox);
        mTitleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageIntent = new Intent(mActivity, MessageCenterActivity.class);
                JumpManager.doJumpForward(mActivity, messageIntent);
            }
        });
        // The home screen has no back button in the title bar; back presses go through
        // onBackPressed.
        mTitleBar.setLeftVisible(View.GONE);
    }

    /**
     * One action carries every update, and the "message_broad_castkey" extra picks the change:
     * "im_extra_cast" recounts unread chat messages, "message_extra_show" shows the message dot
     * and "message_extra_hidn" hides it. Other values are ignored.
     */
    private void registMessageBroadCast() {

        messageReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String messageExtra = intent.getStringExtra("message_broad_castkey");
                if ("im_extra_cast".equals(messageExtra)) {
                    updateImNotes();
                }
                if ("message_extra_show".equals(messageExtra)) {
                    mMessageNotes.setVisibility(View.VISIBLE);
                }
                if ("message_extra_hidn".equals(messageExtra)) {
                    mMessageNotes.setVisibility(View.INVISIBLE);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_broad_castkey");
        // Registered with LocalBroadcastManager, so only broadcasts from inside the app reach it;
        // it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReciever, intentFilter);
    }

    /**
     * The dot is visible when a message notice has been stored under "tag_message_noticeinfo", and
     * hidden when it is empty or absent.
     */
    private void initNotes() {
        String messageInfo = UtilsSharedPreference.getStringValue(mActivity, "tag_message_noticeinfo");
        if (mMessageNotes != null) {
            if (TextUtils.isEmpty(messageInfo)) {
                mMessageNotes.setVisibility(View.INVISIBLE);
            } else {
                mMessageNotes.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logs in only when both the chat name and password are non-empty. The connection listener is
     * added either way, so onDestroy can always remove it.
     */
    private void chatLogin() {
        String chatName = mUserInfo.getChatName();
        String chatPassword = mUserInfo.getChatPassword();
        if (TextUtils.isEmpty(chatName) || TextUtils.isEmpty(chatPassword)) {
        } else {
            ChatHelper.logIn(mContext, chatName, chatPassword);
        }
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 刷新未读消息数
     */
    public void updateImNotes() {
        // Counts above 98 show as "99": 5 shows "5", 99 shows "99" and 150 shows "99". Zero or
        // less hides the badge.
        int count = getUnreadMsgCountTotal();
        if (count > 0) {
            String numStr = count > 98 ? "99" : String.valueOf(count);
            mImNotes.setText(numStr);
            mImNotes.setVisibility(View.VISIBLE);
        } else {
            mImNotes.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 获取未读消息数
     */
    public int getUnreadMsgCountTotal() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * Restarts the banner stopped in onPause, and refreshes the notice dot, push alias and unread
     * count, since any of them may have changed while another screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScrollViewPager.reStart();
        initNotes();
        initJPush();
        updateImNotes();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScrollViewPager.stop();
    }

    /**
     * Sets the user's push id as the push alias on every resume; an empty id skips the call, and
     * the result callback does nothing.
     */
    private void initJPush() {
        String pushId = mUserInfo.getPushId();
        if (!TextUtils.isEmpty(pushId)) {
            JPushInterface.setAlias(mContext, pushId, new TagAliasCallback() {

                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {

                }
            });
        }
    }

    /**
     * Each shortcut button opens its own screen through JumpManager; the reservation and
     * report-query buttons also show the no-page toast after the jump.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_community_hospital: // 社区医院
                Intent commIntent = new Intent(mActivity, ContractChangeActivity.class);
                JumpManager.doJumpForward(mActivity, commIntent);
                break;
            case R.id.btn_health_center: // 友好健康
                Intent healthIntent = new Intent(mActivity, FamilyHealthRecrodActivity.class);
                JumpManager.doJumpForward(mActivity, healthIntent);
                break;
            case R.id.btn_reservation: // 体质辨识
                Intent intent = new Intent(mActivity, QuestionnaireCorporeityActivity.class);
                JumpManager.doJumpForward(mActivity, intent);

                XinToast.show(mContext, R.string.no_pager_message);
                break;
            case R.id.btn_report_query: // 体征监测
                Intent curveIntent = new Intent(mActivity, CurveTrendActivity.class);
                JumpManager.doJumpForward(mActivity, curveIntent);

                XinToast.show(mContext, R.string.no_pager_message);
                break;
            case R.id.btn_announcement: // 健康资讯
                Intent annoIntent = new Intent(mActivity, OldHealthNewsActivity.class);
                JumpManager.doJumpForward(mActivity, annoIntent);
                break;
            case R.id.btn_mine: // 个人信息
                Intent mineIntent = new Intent(mActivity, OldMineActivity.class);
                JumpManager.doJumpForward(mActivity, mineIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Leaves only if this press comes less than 1500 ms after the previous one. Presses at 0 ms
     * and then 2000 ms each show the toast; a press at 2000 ms followed by one at 3000 ms, 1000 ms
     * apart, leaves.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastMillis < 1500) {
            JumpManager.doJumpBack(mActivity);
        } else {
            XinToast.show(mContext, "再按一次退出程序");
        }
        // Updated on every press, so each press that shows the toast starts a new 1.5-second
        // window.
        lastMillis = currentTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registMessageBroadCast and the listener added in
        // chatLogin.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReciever);
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }

    /**
     * Reports only disconnections with error -1014; onConnected does nothing.
     */
    public class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onDisconnected(final int error) {
            // The chat library may call this off the main thread, so the toast is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1014: the account was logged in on another device
                    if (error == -1014) {
                        XinToast.show(mContext, "同一账号在其它设备登录");
                    }
                }
            });
        }

        @Override
        public void onConnected() {

        }
    }


}
