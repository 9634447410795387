/*
 * Shows the user's profile tab: avatar, display name, grade, usable points and today's sign-in
 * state, plus entry rows that open other screens. Profile data, points and sign-in state come from
 * OkGo HTTP requests that send the "token" saved in the "userandpwd" preferences, and each
 * response callback writes directly into the views found in onCreateView. Most entry rows read
 * login state back from the username label: initData sets it to "注册/登录" when no token is stored,
 * and onClick treats that exact text as "not logged in" and opens the login screen instead.
 * Signing in runs SIGN, then SIGNLIST, then a summary dialog whose button leads to the calendar
 * screen. Posting the REFRESH string on EventBus reloads the profile and the sign-in label;
 * registration happens in onCreateView and is undone in onDestroy.
 */
package com.sx.themasseskpclient.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sx.themasseskpclient.R;
import com.sx.themasseskpclient.activity.CalenderActivity;
import com.sx.themasseskpclient.activity.ChangeInfoActivity;
import com.sx.themasseskpclient.activity.DatiActivity;
import com.sx.themasseskpclient.activity.FourItemsActivity;
import com.sx.themasseskpclient.activity.IntegralMallActivity;
import com.sx.themasseskpclient.activity.KpMaterialActivity;
import com.sx.themasseskpclient.activity.KpWorkersActivity;
import com.sx.themasseskpclient.activity.LoginActivity;
import com.sx.themasseskpclient.activity.MessageListActivity;
import com.sx.themasseskpclient.activity.MyOrderActivity;
import com.sx.themasseskpclient.activity.MyintegralActivity;
import com.sx.themasseskpclient.activity.RcChatActivity;
import com.sx.themasseskpclient.activity.SettingActivity;
import com.sx.themasseskpclient.activity.WorkersSqActivity;
import com.sx.themasseskpclient.application.MyApplication;
import com.sx.themasseskpclient.bean.CommonBean2;
import com.sx.themasseskpclient.bean.MyintegralBean;
import com.sx.themasseskpclient.bean.SignListBean;
import com.sx.themasseskpclient.bean.UserInfoBean;
import com.sx.themasseskpclient.bean.WorkersqBean;
import com.sx.themasseskpclient.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.sx.themasseskpclient.net.Urls;

/**
 * Implements OnClickListener so that one onClick switch handles every clickable view registered in
 * onCreateView.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private ImageView img_setting;
    private CircleImageView img_tx;
    private TextView tv_username;
    private TextView tv_wdsc;
    private TextView tv_wdpl;
    private TextView tv_wdgz;
    private TextView tv_llls;//浏览历史
    private TextView tv_rz;
    private TextView tv_fjf;
    private LinearLayout ll_set;
    private LinearLayout ll_xxtz;//消息通知
    private LinearLayout ll_kpgzz;
    private LinearLayout ll_kpsc;//科普素材
    private LinearLayout ll_wdjf;//我的积分
    private LinearLayout ll_daydt;
    private LinearLayout ll_jfsc;
    private LinearLayout ll_myorder;//我的订单
    /**
     * Chat token taken from the user-info response in initData; it stays null until that response
     * arrives, and the worker row passes it to connect.
     */
    private String token_rc;
    private static final String TAG = "MyFragment";
    /**
     * Event payload the subscriber compares against; any component that posts this exact string to
     * the default EventBus makes the fragment reload. Its value is the same as TAG.
     */
    public static final String REFRESH = "MyFragment";//注意，取名为当前类的名字
    private TextView tv_qd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not resolved against
        // container.
        View view = View.inflate(mContext, R.layout.fragment_my, null);
        // The guard skips a second register call when the view is recreated while this instance is
        // still registered, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册
        }
        tv_qd = (TextView) view.findViewById(R.id.tv_qd);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        img_setting = (ImageView) view.findViewById(R.id.img_setting);
        tv_wdsc = (TextView) view.findViewById(R.id.tv_wdsc);
        tv_wdpl = (TextView) view.findViewById(R.id.tv_wdpl);
        tv_wdgz = (TextView) view.findViewById(R.id.tv_wdgz);
        tv_llls = (TextView) view.findViewById(R.id.tv_llls);
        ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
        ll_xxtz = (LinearLayout) view.findViewById(R.id.ll_xxtz);
        img_tx = (CircleImageView) view.findViewById(R.id.img_tx);
        ll_kpgzz = (LinearLayout) view.findViewById(R.id.ll_kpgzz);
        ll_kpsc = (LinearLayout) view.findViewById(R.id.ll_kpsc);
        ll_wdjf = (LinearLayout) view.findViewById(R.id.ll_wdjf);
        tv_fjf = (TextView) view.findViewById(R.id.tv_fjf);
        ll_daydt = (LinearLayout) view.findViewById(R.id.ll_daydt);
        tv_rz = (TextView) view.findViewById(R.id.tv_rz);
        ll_jfsc = (LinearLayout) view.findViewById(R.id.ll_jfsc);
        ll_myorder = (LinearLayout) view.findViewById(R.id.ll_myorder);
        // Every clickable view routes to this fragment's onClick, which dispatches by view id.
        ll_myorder.setOnClickListener(this);

        ll_jfsc.setOnClickListener(this);
        ll_daydt.setOnClickListener(this);
        ll_wdjf.setOnClickListener(this);
        ll_kpgzz.setOnClickListener(this);
        ll_kpsc.setOnClickListener(this);
        ll_xxtz.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        tv_llls.setOnClickListener(this);
        tv_wdgz.setOnClickListener(this);
        tv_wdpl.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        tv_wdsc.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        tv_qd.setOnClickListener(this);
        // Sets only the sign-in label from the server; the profile fields are filled separately in
        // initData.
        initCanlender();
        return view;
    }


    /**
     * Sets tv_qd to "已签到" when the server's isSignin flag for the current month query is "1", and
     * to "签到" otherwise. Nothing is requested when no token is stored, so the label then keeps its
     * layout text.
     */
    private void initCanlender() {
        SharedPreferences userandpwd = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = userandpwd.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            // Month key in year-month form (four-digit year, dash, two-digit month), computed in
            // the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
            Date curDate = new Date(System.currentTimeMillis());
            String currenttime = formatter.format(curDate);
            //查询某月的签到信息
            OkGo.<String>post(Urls.SIGNLIST)
                    .headers("auth_token", token)
                    .params("month", currenttime)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e(TAG, "签到信息----- " + response.body());

                            // Only the isSignin field of this response is used; the list of signed
                            // days is read by the sign-in flow in onClick.
                            SignListBean bean = getGson().fromJson(response.body(), SignListBean.class);
                            String issign = bean.getIsSignin();

                            if ("1".equals(issign)) {
                                tv_qd.setText("已签到");
                            } else {
                                tv_qd.setText("签到");
                            }
                        }
                    });
        }

    }

    /**
     * Picks the day or night look from the "isnight" preferences. It then loads the profile and
     * points for a stored token, or resets every profile view to the logged-out state. The two
     * requests run independently, and their callbacks may finish in either order.
     */
    @Override
    public void initData() {
        SharedPreferences isnight = getActivity().getSharedPreferences("isnight", Context.MODE_PRIVATE);
        String night = isnight.getString("night", "");
        // Only the value "1" calls setZhenzhao; an empty value or any other value calls
        // removeNightMode.
        if (!night.isEmpty()) {
            if ("1".equals(night)) {
                setZhenzhao();
            } else {
                removeNightMode();
            }
        } else {
            removeNightMode();
        }
        SharedPreferences userandpwd = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = userandpwd.getString("token", "");
        // The token itself is never logged; the log shows only "***" or an empty string to tell
        // whether one exists.
        Log.e(TAG, "token----- " + (TextUtils.isEmpty(token) ? "" : "***"));
        if (!TextUtils.isEmpty(token)) {
            //根据token查询用户信息
            OkGo.<String>post(Urls.USERINFO)
                    .headers("auth_token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Log.e(TAG, "用户信息----- " + response.code());
                                UserInfoBean bean = getGson().fromJson(response.body(), UserInfoBean.class);
                                String status = bean.getStatus();
                                // These two values are written to MyApplication before the status
                                // check, so they are stored even when status is not "1". If data
                                // or user is missing, the NullPointerException lands in the catch
                                // below and is only logged.
                                token_rc = bean.getData().getUser().getToken();
                                MyApplication.tokenrc = token_rc;
                                String phonenumber = bean.getData().getUser().getPhonenum();
                                MyApplication.phonenumber = phonenumber;
                                //成功
                                if ("1".equals(status)) {
                                    String name = bean.getData().getUser().getName();
                                    String photo = bean.getData().getUser().getPhoto();
                                    Log.e(TAG, "头像---" + photo);
                                    // Without a photo name the bundled default avatar is shown;
                                    // otherwise the file name is appended to the photo folder
                                    // under Urls.INDEX.
                                    if (TextUtils.isEmpty(photo)) {
                                        Glide.with(mContext).load(R.mipmap.icon_morentx)
                                                .into(img_tx);
                                    } else {
                                        String imgurl = Urls.INDEX + "uploadFiles/photo/" + photo;
                                        Glide.with(mContext).load(imgurl)
                                                .into(img_tx);
                                    }
                                    // The grade label and the two worker-only rows are shown here
                                    // and hidden again in the no-token branch, so their visibility
                                    // follows the last initData run.
                                    tv_rz.setVisibility(View.VISIBLE);
                                    ll_kpgzz.setVisibility(View.VISIBLE);
                                    ll_kpsc.setVisibility(View.VISIBLE);
                                    tv_rz.setText(bean.getData().getUser().getGrade());
                                    // The display name falls back to the login name when empty.
                                    // Either name is cut to five characters plus "...", so
                                    // "abcdefgh" shows as "abcde..." while "abcde" shows
                                    // unchanged.
                                    if (TextUtils.isEmpty(name)) {
                                        String loginname = bean.getData().getUser().getLoginname();
                                        if (loginname.length() > 5) {
                                            String five = loginname.substring(0, 5);
                                            tv_username.setText(five + "...");
                                        } else {
                                            tv_username.setText(loginname);
                                        }
                                    } else {
                                        if (name.length() > 5) {
                                            String five = name.substring(0, 5);
                                            tv_username.setText(five + "...");
                                        } else {
                                            tv_username.setText(name);
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                Log.e(TAG, "e----" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
            //可用积分明细信息
            OkGo.<String>post(Urls.ALLSCORE)
                    .headers("auth_token", token)
                    .params("pageNum", 1)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Only the first page of point details is requested, and the value
                            // shown is the userScore object's usable total. Any parse or null
                            // failure is swallowed, which leaves the previous text in tv_fjf.
                            Log.e(TAG, "积分明细-----" + response.body());
                            try {
                                MyintegralBean bean = getGson().fromJson(response.body(), MyintegralBean.class);
                                String status = bean.getStatus();
                                if ("1".equals(status)) {
                                    tv_fjf.setText(bean.getUserScore().getUseScore() + "");
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
        } else {
            // The exact text set here is the marker onClick compares against to decide whether to
            // redirect to LoginActivity, so changing it requires the same change in every guarded
            // branch there.
            tv_username.setText("注册/登录");
            ll_kpgzz.setVisibility(View.GONE);
            ll_kpsc.setVisibility(View.GONE);
            tv_rz.setVisibility(View.GONE);
            Glide.with(mContext).load(R.mipmap.icon_morentx)
                    .into(img_tx);
            // Points are reset to "0" here because the points request is only sent when a token
            // exists.
            tv_fjf.setText("0");
        }
    }

    /**
     * The token is read once up front but only the sign-in case uses it; the other guarded cases
     * decide login state from the username label instead.
     */
    @Override
    public void onClick(View v) {
        SharedPreferences userandpwd = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = userandpwd.getString("token", "");
        switch (v.getId()) {
            // Opens settings without any login check, unlike the ll_set row below.
            case R.id.img_setting://设置
                Intent setting = new Intent(getActivity(), SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.ll_set://设置
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent settingActivity = new Intent(getActivity(), SettingActivity.class);
                    startActivity(settingActivity);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.ll_xxtz://消息通知
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent messagelist = new Intent(getActivity(), MessageListActivity.class);
                    startActivity(messagelist);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.ll_myorder://我的订单
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent myOrder = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(myOrder);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            // Looks up this user's worker applications with the stored token and userid. With no
            // record, the application form opens. If the first record has status 1, a chat
            // connection starts. Any other status opens the application-status screen with that
            // record attached as "listobj".
            case R.id.ll_kpgzz://科普工作者申请
                SharedPreferences userandpwd1 = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
                String authToken = userandpwd1.getString("token", "");
                String userid = userandpwd1.getString("userid", "");
                //查看科普工作者申请记录
                OkGo.<String>post(Urls.QUERYWORKER)
                        .headers("auth_token", authToken)
                        .params("userId", userid)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.e(TAG, "查看科普工作者申请记录-----" + response.body());
                                WorkersqBean bean = getGson().fromJson(response.body(), WorkersqBean.class);
                                if (bean.getList() == null || bean.getList().size() == 0) {//去申请科普工作者
                                    Intent workerssq = new Intent(getActivity(), KpWorkersActivity.class);
                                    startActivity(workerssq);
                                } else {
                                    //查看最新一条申请记录的状态
                                    int status = bean.getList().get(0).getStatus();
                                    if (status == 1) {
                                        Boolean isconnectrc = MyApplication.isconnectrc;
                                        // Uses token_rc, which initData's user-info callback
                                        // fills; until that callback has run the value is still
                                        // null.
                                        connect(token_rc);
                                    } else {
                                        Intent workerssqActivity = new Intent(getActivity(), WorkersSqActivity.class);
                                        WorkersqBean.ListBean listBean = bean.getList().get(0);
                                        workerssqActivity.putExtra("listobj", listBean);
                                        startActivity(workerssqActivity);
                                    }
                                }
                            }
                        });
                break;
            // No login check here; initData hides this row whenever no token is stored.
            case R.id.ll_kpsc://科普素材
                Intent kpMaterial = new Intent(getActivity(), KpMaterialActivity.class);
                startActivity(kpMaterial);
                break;
            case R.id.ll_wdjf://我的积分
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent myintegral = new Intent(getActivity(), MyintegralActivity.class);
                    startActivity(myintegral);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.ll_daydt://天天答题
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent dati = new Intent(getActivity(), DatiActivity.class);
                    startActivity(dati);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.ll_jfsc://积分商城
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent integralmall = new Intent(getActivity(), IntegralMallActivity.class);
                    startActivity(integralmall);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.tv_llls://浏览历史
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    // FourItemsActivity receives a string "index" extra that selects its tab: "2"
                    // for browsing history here, "1" for comments, "3" for follows and "0" for
                    // collections.
                    Intent fourItems = new Intent(getActivity(), FourItemsActivity.class);
                    fourItems.putExtra("index", "2");
                    startActivity(fourItems);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.tv_wdpl://我的评论
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent fourItems = new Intent(getActivity(), FourItemsActivity.class);
                    fourItems.putExtra("index", "1");
                    startActivity(fourItems);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.tv_username://个人信息
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent changeinfo = new Intent(getActivity(), ChangeInfoActivity.class);
                    startActivity(changeinfo);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.tv_wdgz://我的关注
            // Follows and collections share one branch, and the clicked id picks the index: "3"
            // for tv_wdgz and "0" for tv_wdsc.
            case R.id.tv_wdsc://我的收藏
                if (!"注册/登录".equals(tv_username.getText().toString())) {
                    Intent fourItems = new Intent(getActivity(), FourItemsActivity.class);
                    fourItems.putExtra("index", v.getId() == R.id.tv_wdgz ? "3" : "0");
                    startActivity(fourItems);
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
            case R.id.tv_qd://签到
                // Sign-in is the only case that checks the stored token directly rather than the
                // username label.
                if (!token.isEmpty()) {
                    //签到
                    OkGo.<String>post(Urls.SIGN)
                            .headers("auth_token", token)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        Log.e(TAG, "签到----- " + response.body());

                                        CommonBean2 bean2 = getGson().fromJson(response.body(), CommonBean2.class);
                                        String status = bean2.getStatus();
                                        // Status "1" means the sign-in was recorded: the label is
                                        // refreshed, and this month's list is fetched again so the
                                        // dialog can show how many days are signed. Status "2"
                                        // opens the calendar. Status "3" shows the server message
                                        // and sends the user to login. Any other status does
                                        // nothing.
                                        if ("1".equals(status)) {//成功
                                            initCanlender();
                                            //查询某月的签到信息
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                                            Date curDate = new Date(System.currentTimeMillis());
                                            String currenttime = formatter.format(curDate);

                                            //查询某月的签到信息
                                            OkGo.<String>post(Urls.SIGNLIST)
                                                    .headers("auth_token", token)
                                                    .params("month", currenttime)
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onSuccess(Response<String> response) {
                                                            Log.e(TAG, "签到信息----- " + response.body());

                                                            SignListBean bean = getGson().fromJson(response.body(), SignListBean.class);
                                                            // The count is the size of the signinDate list for
                                                            // the current month; a list of 7 entries, for
                                                            // example, produces "已经签到7天" in the dialog.
                                                            int list = bean.getSigninDate().size();
                                                            Log.e(TAG, "list----- " + list);
                                                            showDialog(list, bean.getSigninDate());
                                                        }
                                                    });

                                        } else if ("2".equals(status)) {

                                            goCalender();

                                        } else if ("3".equals(status)) {
                                            Toast.makeText(getActivity(), bean2.getMsg(), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "e---" + e.getMessage());
                                    }

                                }
                            });
                } else {
                    Intent login = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login);
                }
                break;
        }
    }

    /**
     * Fetches the current month's sign-in data and passes the whole parsed SignListBean to
     * CalenderActivity as the "listobj" extra, which needs SignListBean to be Serializable or
     * Parcelable. Failures are only logged, and no screen opens.
     */
    private void goCalender() {
        SharedPreferences userandpwd = getActivity().getSharedPreferences("userandpwd", Context.MODE_PRIVATE);
        String token = userandpwd.getString("token", "");
        //查询某月的签到信息
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());
        String currenttime = formatter.format(curDate);
        OkGo.<String>post(Urls.SIGNLIST)
                .headers("auth_token", token)
                .params("month", currenttime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Log.e(TAG, "签到信息----- " + response.body());

                            SignListBean bean1 = getGson().fromJson(response.body(), SignListBean.class);
                            Intent calender = new Intent(getActivity(), CalenderActivity.class);
                            calender.putExtra("listobj", bean1);
                            startActivity(calender);
                        } catch (Exception e) {
                            Log.e(TAG, "错误----- " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Connects to RongIM with the given chat token and opens RcChatActivity once the connection
     * succeeds, recording the success in MyApplication.isconnectrc.
     */
    private void connect(String token) {
        Log.e(TAG, "tokenrc---" + (TextUtils.isEmpty(token) ? "" : "***"));
        // Connects only when running in the app's main process, detected by comparing the package
        // name with the current process name; in any other process the call does nothing.
        if (getActivity().getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getActivity().getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                // The token-incorrect and error callbacks are empty, so a failed connect leaves
                // the user on this screen with no message.
                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    MyApplication.isconnectrc = true;
                    //跳转融云聊天
                    Intent rcChat = new Intent(getActivity(), RcChatActivity.class);
                    startActivity(rcChat);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }

    /**
     * Builds a centered dialog from dialog_calender whose text reads "已经签到", then the count, then
     * "天", with the count recolored, enlarged to 24dp and set in bold.
     */
    private void showDialog(int size, List<Integer> date) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View inflate = inflater.inflate(R.layout.dialog_calender, null);

        SpannableString spannableString = new SpannableString("已经签到" + size + "天");
        // The prefix "已经签到" is four characters, so the count starts at index 4. One digit covers 4
        // to 5 and two digits cover 4 to 6; for 12, the characters "12" are styled.
        if (size < 10) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f8a52e")), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (size > 9 && size < 100) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f8a52e")), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size > 99 && size < 1000) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f8a52e")), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Counts of 1000 or more match no branch and are shown without styling.
        TextView content_text = (TextView) inflate.findViewById(R.id.content_text);
        content_text.setText(spannableString);
        TextView view = (TextView) inflate.findViewById(R.id.normal_text);
        Button confirm_button = (Button) inflate.findViewById(R.id.confirm_button);
        // Confirm closes the dialog and then runs goCalender, which fetches the month data again
        // before opening the calendar.
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                goCalender();
            }
        });

        //将布局设置给Dialog
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Without a window the dialog is never shown, and the method returns silently.
        if (dialogWindow == null) {
            return;
        }
        //居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.show();

    }

    /**
     * Receives every String posted on the default EventBus, delivered on the main thread. Only the
     * REFRESH value acts: it reloads the profile through initData and the sign-in label through
     * initCanlender.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void MyFragment(String string) {
        if (string.equals(MyFragment.REFRESH)) {
            initData();
            initCanlender();
        }
    }

    //每次fragment摧毁的时候调用
    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreateView, so a destroyed fragment
        // stops receiving REFRESH events.
        super.onDestroy();
        //判断订阅者是否存在，如果存在则解除接口接触
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//判断后在解除注册
        }
    }
}
