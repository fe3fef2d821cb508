package com.fenronix.one.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenronix.applock.BaseActivity;
import com.fenronix.applock.LockManager;
import com.fenronix.one.activity.LoginActivity;
import com.fenronix.one.activity.MainTabActivity;
import com.fenronix.one.bean.AttentionBean;
import com.fenronix.one.bean.DiaryInfoList;
import com.fenronix.one.bean.DirayPlaceBeanList;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.custom.task.BackgroundThread;
import com.fenronix.one.custom.task.PartnerQueryThread;
import com.fenronix.one.helper.json.bean.JsonBeanPersonalHealthData;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.helper.json.bean.SysMsgBean;
import com.fenronix.one.util.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The application, and the app-wide data every screen shares: the signed-in user, partners,
 * places, follow requests, private messages, posts, unread counters and health statistics.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate. Until then getInstance returns null.
     */
    private static MyApplication instance;

    /**
     * These statics are shared by every screen for the life of the process. logout resets most of
     * them.
     */
    private static UserInfoBean currentUser = new UserInfoBean();
    private static DiaryInfoList diaryInfoList = new DiaryInfoList();
    private static List<PartnerBean> partners = new ArrayList<PartnerBean>();
    private static DirayPlaceBeanList placeStore = new DirayPlaceBeanList();
    private static List<AttentionBean> attentionList = new ArrayList<AttentionBean>();
    private static ArrayList<SysMsgBean> privateMessages = new ArrayList<SysMsgBean>();
    // The feed
    private static LinkedList<JsonBeanPostBaseInfo> postList = new LinkedList<JsonBeanPostBaseInfo>();
    private static ArrayList<JsonBeanPostBaseInfo> myPosts = new ArrayList<JsonBeanPostBaseInfo>();
    private static ArrayList<JsonBeanPostBaseInfo> otherPosts = new ArrayList<JsonBeanPostBaseInfo>();
    private static ArrayList<String> imageUrls = new ArrayList<String>();
    // Unread private messages, and follow requests waiting for an answer
    private static int privateMsgCount = 0;
    private static int followMsgCount = 0;
    // The count the main activity's badges show; -1 = none shown yet
    private static int shownBadgeCount = -1;
    private static JsonBeanPersonalHealthData weeklyHealthData;
    private static JsonBeanPersonalHealthData periodHealthData;
    private static JsonBeanPersonalHealthData nonPersonalHealthData;
    private static Calendar lastCheckDate;

    private Activity mainActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything called below can already use getInstance.
        instance = this;
        BaseActivity.setLifecycleListener(LockManager.getInstance());
        // ImageLoader is initialised at most once per process.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setMainActivity(Activity activity) {
        mainActivity = activity;
        // A new main activity has drawn no badges yet. The reset makes the next refreshBadge draw
        // them.
        shownBadgeCount = -1;
    }

    public Activity getCurrentActivity() {
        return mainActivity;
    }

    // The signed-in user

    public static UserInfoBean getUserInfo() { return currentUser; }
    public static String getUid() { return currentUser.getUid(); }

    /**
     * Keeps the user who signed in, and the login that MainTabActivity repeats on the next start.
     */
    public static void setUserInfo(UserInfoBean userInfo) {
        // userInfo must not be null. The password is saved so the login can be repeated on the
        // next start.
        currentUser = userInfo;
        AppPreferences.setAccount(userInfo.getLoginName());
        AppPreferences.setPassword(userInfo.getPassword());
        AppPreferences.setUserId(userInfo.getUid());
        AppPreferences.setLoginType(userInfo.getLoginType());
    }

    /**
     * Before a login has answered, the user's id is the one saved by the last login.
     */
    public static void initUserInfo() {
        // Only fills an empty uid; a uid already held is never replaced.
        if (TextUtils.isEmpty(currentUser.getUid())) {
            currentUser.setUid(AppPreferences.getUserId());
        }
    }

    public static void logout(Context context) {
        // The saved account and user id stay. Only the password is cleared.
        currentUser = new UserInfoBean();
        AppPreferences.setPassword("");
        diaryInfoList.clear();
        partners.clear();
        placeStore.init();
        attentionList.clear();
        privateMessages.clear();
        myPosts.clear();
        otherPosts.clear();
        privateMsgCount = 0;
        followMsgCount = 0;
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Signed out (no saved password and no user held): the main tabs go to the login screen.
     */
    public static void checkLoginState() {
        // Both must be empty: a uid still held keeps the main tabs open. mainActivity must be a
        // MainTabActivity.
        if (TextUtils.isEmpty(AppPreferences.getPassword()) && TextUtils.isEmpty(getUid())
                && instance.mainActivity != null) {
            ((MainTabActivity) instance.mainActivity).gotoLogin();
        }
    }

    // The diaries

    public static DiaryInfoList getDiaryInfoList() { return diaryInfoList; }

    // Partners and places

    public static List<PartnerBean> getPartners() { return partners; }

    public static boolean isPartnerNameUsed(String name) {
        for (PartnerBean partner : partners) {
            // Case-sensitive match against every partner name.
            if (partner.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static void syncPartners() {
        new PartnerQueryThread().start();
    }

    public static DirayPlaceBeanList getPlaceStore() { return placeStore; }

    // Follow requests

    public static List<AttentionBean> getAttentionList() { return attentionList; }

    /**
     * True when one of the partners is already bound to a followed user.
     */
    public static boolean hasAttention() {
        for (PartnerBean partner : partners) {
            // Any case of "true" counts; any other value, or null, does not.
            if ("true".equalsIgnoreCase(partner.getAttentionFlag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests sent to this user that wait for an answer.
     */
    public static int countAttentionRequests() {
        int count = 0;
        for (AttentionBean bean : attentionList) {
            // Only requests in status "request" that are addressed to this user are counted.
            // Requests this user sent are skipped.
            if ("request".equalsIgnoreCase(bean.getStatus())
                    && currentUser.getFenronixId().equalsIgnoreCase(bean.getToFenronixId())) {
                count++;
            }
        }
        return count;
    }

    // Private messages

    public static ArrayList<SysMsgBean> getPrivateMsgList() { return privateMessages; }

    /**
     * The private messages are being shown, so none is unread any more.
     */
    public static void updatePrivateMessages() {
        // Follow requests keep their count; only private messages are cleared.
        privateMsgCount = 0;
        refreshBadge();
    }

    // Unread counters

    public static int getPrivateMsgCount() { return privateMsgCount; }
    public static void setPrivateMsgCount(int count) { privateMsgCount = count; }
    public static int getFollowMsgCount() { return followMsgCount; }
    public static void setFollowMsgCount(int count) { followMsgCount = count; }

    public static void syncUnreadCount() {
        new BackgroundThread().start();
    }

    /**
     * May be called from any thread; the badges are redrawn on the UI thread by the main activity.
     */
    public static void refreshBadge() {
        final Activity activity = instance == null ? null : instance.mainActivity;
        // Only a change is shown: the my page asks the server again each time it is redrawn
        if (activity != null && privateMsgCount + followMsgCount != shownBadgeCount) {
            shownBadgeCount = privateMsgCount + followMsgCount;
            // runOnUiThread runs at once when already on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainTabActivity) activity).refreshBadge();
                }
            });
        }
    }

    // Posts

    public static LinkedList<JsonBeanPostBaseInfo> getPostList() { return postList; }
    public static ArrayList<JsonBeanPostBaseInfo> getMyPostInfos() { return myPosts; }
    public static ArrayList<JsonBeanPostBaseInfo> getOtherPostInfos() { return otherPosts; }

    /**
     * The index of the post in the feed, or -1.
     */
    public static int findPostIndex(int postId) {
        // Returns the first match, in feed order.
        for (int i = 0; i < postList.size(); i++) {
            if (postList.get(i).getPostID() == postId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * postId must not be null. The post is removed from the feed, my posts and other posts.
     */
    public static void removePost(final Integer postId) {
        postList.removeIf(post -> postId.equals(post.getPostID()));
        myPosts.removeIf(post -> postId.equals(post.getPostID()));
        otherPosts.removeIf(post -> postId.equals(post.getPostID()));
    }

    /**
     * The list is kept as given, not copied.
     */
    public static void setImageUrls(ArrayList<String> urls) { imageUrls = urls; }
    public static ArrayList<String> getImageUrls() { return imageUrls; }

    // Health statistics: one user by week, one user by month, all users

    public static void setWeeklyHealthData(JsonBeanPersonalHealthData data) { weeklyHealthData = data; }
    public static JsonBeanPersonalHealthData getWeeklyHealthData() { return weeklyHealthData; }
    public static void setPeriodHealthData(JsonBeanPersonalHealthData data) { periodHealthData = data; }
    public static JsonBeanPersonalHealthData getPeriodHealthData() { return periodHealthData; }
    public static void setNonPersonalHealthData(JsonBeanPersonalHealthData data) { nonPersonalHealthData = data; }
    public static JsonBeanPersonalHealthData getNonPersonalHealthData() { return nonPersonalHealthData; }

    public static Calendar getLastCheckDate() { return lastCheckDate; }
    public static void setLastCheckDate(Calendar date) { lastCheckDate = date; }
}
