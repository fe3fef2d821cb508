/*
 * Hosts the app's three main tabs in a FragmentTabHost and starts app-wide work on creation. That
 * work is an update check, a login check that either logs in again with the saved password or
 * sends the user to LoginActivity, a receiver for message counts, and push alias registration. The
 * receiver writes the private and follow counts into MyApplication, then refreshBadge shows or
 * hides the badge on the third tab and asks the registered HomePageFragment to refresh. Push alias
 * and tag calls go through the handler, so a call that times out can be retried a minute later on
 * the main thread.
 */
package com.fenronix.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenronix.applock.FragmentBaseActivity;
import com.fenronix.lib.support.util.DateUtils;
import com.fenronix.one.R;
import com.fenronix.one.app.AppManager;
import com.fenronix.one.fragment.AllPostFragment;
import com.fenronix.one.fragment.HomePageFragment;
import com.fenronix.one.fragment.RecordPageFragment;
import com.fenronix.one.global.AppState;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.update.UpdateCallback;
import com.fenronix.one.update.UpdateChecker;
import com.fenronix.one.util.AppPreferences;
import com.fenronix.one.util.DebugLog;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Calendar;
import java.util.Set;

public class MainTabActivity extends FragmentBaseActivity {
    /**
     * Created only for the third tab in createTabView. It is null until initTabs runs, which
     * refreshBadge checks for.
     */
    BadgeView badgeView;
    HomePageFragment homePageFragment;
    boolean tabsInitialized = false;
    private MessageReceiver messageReceiver;
    private FragmentTabHost tabHost;
    private LayoutInflater inflater;
    private boolean loginChecked = true;
    /**
     * Time of the last Back press on the first tab, used for the double-press exit.
     */
    private long lastBackPressTime;

    /**
     * The three arrays are parallel: index j gives the fragment class, icon and title of tab j.
     * The title is also the tab's tag, so the arrays must keep the same length and order.
     */
    private Class[] tabFragments = {AllPostFragment.class, RecordPageFragment.class, HomePageFragment.class};
    private int[] tabIcons = {R.drawable.tab_fenronix_btn, R.drawable.tab_record_btn, R.drawable.tab_home_btn};
    private String[] tabTitles = {"星语吧", "星语日记", "我的星语"};


    private View createTabView(int index) {
        View view = this.inflater.inflate(R.layout.tab_item_view, null);
        ((ImageView) view.findViewById(R.id.imageview)).setImageResource(this.tabIcons[index]);
        ((TextView) view.findViewById(R.id.textview)).setText(this.tabTitles[index]);
        TextView badgeAnchor = (TextView) view.findViewById(R.id.for_badge);
        // Only the third tab gets a badge. It starts hidden until unread counts arrive.
        if (index == 2) {
            this.badgeView = new BadgeView(this, badgeAnchor);
            this.badgeView.setText("0");
            this.badgeView.setTextSize(15.0F);
            this.badgeView.hide();
        }
        return view;
    }

    private void selectTab(int index) {
        this.tabHost.setCurrentTab(index);
    }

    private void initTabs() {
        this.inflater = LayoutInflater.from(this);
        this.tabHost = ((FragmentTabHost) findViewById(android.R.id.tabhost));
        // setup must run before any addTab call. The tab fragments are placed in the
        // realtabcontent container.
        this.tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        this.tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        int i = this.tabFragments.length;
        for (int j = 0; j < i; j++) {
            View tabView = createTabView(j);
            TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(this.tabTitles[j]).setIndicator(tabView);
            this.tabHost.addTab(tabSpec, this.tabFragments[j], null);
        }
    }

    public void setHomePageFragment(HomePageFragment fragment) {
        this.homePageFragment = fragment;
    }

    public void checkForUpdate() {

        // The callback ignores the outcome and any exception is swallowed, so a failed update
        // check does not interrupt onCreate.
        UpdateChecker updateChecker = new UpdateChecker(getActivity());
        try {
            updateChecker.checkUpdate(new UpdateCallback() {
                public void onResult(boolean result, String message) {
                }
            }, false);
        } catch (Exception e) {
        }
    }

    public void checkDailyReset() {
        Calendar today = Calendar.getInstance();
        // On the first call of a new calendar day, today's date is stored before
        // LoginActivity.onNewDay runs, so later calls that day skip it.
        if (!DateUtils.isSameDay(today, MyApplication.getLastCheckDate())) {
            MyApplication.setLastCheckDate(today);
            LoginActivity.onNewDay();
        }
    }

    public void refreshBadge() {
        if (this.badgeView != null) {
            // The badge shows when the two unread counts sum to more than zero. For example, 2
            // private and 0 follow shows it, while 0 and 0 hides it. The home page is refreshed in
            // both cases.
            int i = MyApplication.getPrivateMsgCount() + MyApplication.getFollowMsgCount();
            this.badgeView.setText("");
            if (i <= 0) {
                this.badgeView.hide();
            } else {
                this.badgeView.show();
            }
            refreshHomePage();
        }
    }

    public void refreshHomePage() {
        if (this.homePageFragment != null) {
            this.homePageFragment.refreshData();
        }
    }

    public void selectFirstTab() {
        selectTab(0);
    }

    public void checkLoginState() {
        // With a saved password the user is logged in again automatically. Without one,
        // LoginActivity opens only when MyApplication holds no uid.
        if ((AppPreferences.getPassword() == null) || (AppPreferences.getPassword().equalsIgnoreCase(""))) {
            // a Weibo or QQ login keeps no password: it stays signed in while the app runs
            if (TextUtils.isEmpty(MyApplication.getUid())) {
                gotoLogin();
            }
        } else {
            autoLogin();
        }
    }

    public void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing here removes the tab screen, so pressing Back on the login screen does not
        // return to it.
        finish();
    }

    public void autoLogin() {
        // User info is loaded into MyApplication before the saved account, password, user id and
        // login type are passed to LoginActivity.login.
        MyApplication.initUserInfo();
        String password = AppPreferences.getPassword();

        LoginActivity.login(AppPreferences.getAccount(), password, AppPreferences.getUserId(), AppPreferences.getLoginType(), null);
    }


    final TagAliasCallback aliasCallback = new TagAliasCallback() {
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 means success and 6002 is handled as a timeout. A timeout with the network
            // available re-posts message 1001 with the same alias after 60 seconds. Any other code
            // is only logged.
            switch (code) {
                case 0:
                    DebugLog.logInfoWithTag("jpush", "[JpushReceiver] 成功");
                    break;
                case 6002:
                    DebugLog.logInfoWithTag("jpush", "[JpushReceiver] 超时");
                    if (CommonUtils.isNetworkAvailable(MainTabActivity.this.getApplicationContext())) {
                        MainTabActivity.this.handler.sendMessageDelayed(MainTabActivity.this.handler.obtainMessage(1001, alias), 60000L);
                    } else {
                        DebugLog.logInfoWithTag("jpush", "[JpushReceiver] 无网络");
                    }
                    break;
                default:
                    DebugLog.logError("jpush", "[JpushReceiver]错误码：" + code);
                    break;
            }
        }
    };

    public void setJpushAlias() {
        // The first attempt goes through the handler, the same path that timeout retries take.
        this.handler.sendMessage(this.handler.obtainMessage(1001, CommonUtils.getPushAlias()));
    }

    final TagAliasCallback tagsCallback = new TagAliasCallback() {
        public void gotResult(int code, String alias, Set<String> tags) {
            // Same pattern as the alias callback. A timeout with the network available re-posts
            // message 1002 with the same tag set after 60 seconds.
            switch (code) {
                case 0:
                    Log.i("jpush", "[JpushReceiver] 成功");
                    break;
                case 6002:
                    Log.i("jpush", "[JpushReceiver] 超时.");
                    if (CommonUtils.isNetworkAvailable(MainTabActivity.this.getApplicationContext())) {
                        MainTabActivity.this.handler.sendMessageDelayed(MainTabActivity.this.handler.obtainMessage(1002, tags), 60000L);
                    } else {
                        Log.i("jpush", "[JpushReceiver]没有网络");
                    }
                    break;
                default:
                    Log.e("jpush", "[JpushReceiver] 错误码： " + code);
                    break;
            }
        }
    };


    /**
     * Message 1001 carries an alias String and sets only the alias. Message 1002 carries a tag Set
     * and sets only the tags. Each passes its matching callback, so a retry re-posts the same
     * message type.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    Log.d("jpush", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(MainTabActivity.this.getApplicationContext(), (String) msg.obj, null, MainTabActivity.this.aliasCallback);
                    break;
                default:
                    Log.i("jpush", "未知消息- " + msg.what);
                    break;
                case 1002:
                    Log.d("jpush", "Set tags in handler.");
                    JPushInterface.setAliasAndTags(MainTabActivity.this.getApplicationContext(), null, (Set) msg.obj, MainTabActivity.this.tagsCallback);
                    break;
            }
        }
    };


    public void registerMessageReceiver() {
        this.messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early among the ordered-broadcast receivers for this
        // action.
        filter.setPriority(1000);
        filter.addAction("com.fenronix.one.MESSAGE_RECEIVED_ACTION");
        registerReceiver(this.messageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        public MessageReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if ("com.fenronix.one.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                // Missing extras default to 0, so a broadcast without counts leads refreshBadge to
                // hide the badge.
                MyApplication.setPrivateMsgCount(intent.getIntExtra("private_msg_count", 0));
                MyApplication.setFollowMsgCount(intent.getIntExtra("follow_msg_count", 0));
                MainTabActivity.this.refreshBadge();
            }

        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 100 returns result 9, the tab activity closes as well.
        if ((requestCode == 100) && (resultCode == 9)) {
            finish();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_tab_layout);

        // Registers this activity with MyApplication so other code can reach it. onDestroy clears
        // the registration.
        MyApplication.getInstance().setMainActivity(this);
        checkForUpdate();
        initTabs();
        this.loginChecked = true;
        checkLoginState();
        registerMessageReceiver();


        setJpushAlias();
    }

    public void onDestroy() {
        MyApplication.getInstance().setMainActivity(null);
        unregisterReceiver(this.messageReceiver);
        // Drops pending retry messages so a delayed JPush call does not run after the activity is
        // gone.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on any other tab returns to the first tab. On the first tab, two presses within
            // 2.5 seconds exit the app. For example, presses 1000 ms apart exit, while presses
            // 3000 ms apart only show the toast again.
            if (this.tabHost.getCurrentTab() != 0) {
                selectTab(0);
            } else {
                long now = System.currentTimeMillis();
                if (now - lastBackPressTime > 2500) {
                    DebugLog.showToast("再按一次退出程序", this);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().exitApp(getActivity());
                    flag = super.onKeyDown(keyCode, event);
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    protected void onResume() {
        try {
            // AppState.pendingTab lets other screens choose which tab shows on return. It is reset
            // to -1 before switching, so each request is used once.
            int i = AppState.pendingTab;
            if (i != -1) {
                AppState.pendingTab = -1;
                selectTab(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!loginChecked) {
            loginChecked = false;
            if (TextUtils.isEmpty(MyApplication.getUid())) {
                gotoLogin();
            }
        }
        // Runs on every resume, so a day change while the app was in the background is caught on
        // return.
        checkDailyReset();
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }
}
