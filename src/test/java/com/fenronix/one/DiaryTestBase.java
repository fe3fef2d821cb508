/*
 * Sets up the diary tests. Before each test there is a fresh server with the user ME, that user is
 * signed in, and the diary list, ME's diary backup and the picked photos are emptied, so nothing
 * from an earlier test carries over. After each test the server stops. The helpers open the diary
 * tab, send requests, and read the server's diaries table.
 */
package com.fenronix.one;

import android.widget.TabHost;

import com.fenronix.lib.support.database.DatabaseBackup;
import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.activity.MainTabActivity;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.fragment.RecordPageFragment;
import com.fenronix.one.global.MyApplication;
import com.fenronix.photo.util.SelectedPhotos;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

/** The diary tests' server and signed-in user. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public abstract class DiaryTestBase {
    protected static final String ME = "13900000001";
    protected ReplacementServer server;

    @Before
    public void signIn() {
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        server.addUser(ME, "123456");
        UserInfoBean me = new UserInfoBean();
        me.setUid(ME);
        MyApplication.setUserInfo(me);
        MyApplication.getDiaryInfoList().clear();
        DatabaseBackup.deleteDiary(ME);
        // SelectedPhotos.images is a static list; without this clear, photos picked in one test
        // would still be there in the next.
        SelectedPhotos.images.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fenronix.server");
    }

    /** The main tabs with their second tab, the diary list, chosen. */
    public static RecordPageFragment showList() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Looks the fragment up by its tag and gives null if no fragment has that tag.
        return (RecordPageFragment) tabs.getSupportFragmentManager().findFragmentByTag("星语日记");
    }

    /** A request to the server as the app would send it; pairs of names and values. */
    public static String post(String path, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Names sit at even indexes and values at the odd index after them. An odd number of
        // arguments throws ArrayIndexOutOfBoundsException, and a repeated name keeps its last
        // value.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return HttpHelper.getInstance().request(HttpMethod.Post, "https://203.0.113.10:443" + path, params);
    }

    protected List<Map<String, Object>> diaries() {
        return server.table("diaries");
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> base(Map<String, Object> diary) {
        // The cast fails with ClassCastException if baseinfo is not a map; a diary without
        // baseinfo gives null.
        return (Map<String, Object>) diary.get("baseinfo");
    }
}
