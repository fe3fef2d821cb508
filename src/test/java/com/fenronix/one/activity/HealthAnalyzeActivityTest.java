package com.fenronix.one.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.DiaryTestBase;
import com.fenronix.one.R;
import com.fenronix.one.RealTabHost;
import com.fenronix.one.fragment.RecordPageFragment;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanPersonalHealthData;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class HealthAnalyzeActivityTest {
    private ReplacementServer server;

    @Before
    public void setUp() {
        // Port 0 takes any free port.
        server = ReplacementServer.start(0);
        // The app reads its server address from this property.
        System.setProperty("fenronix.server", server.url());
        // The health data is held statically in MyApplication; clearing it makes each test load
        // its own.
        MyApplication.setWeeklyHealthData(null);
        MyApplication.setPeriodHealthData(null);
        MyApplication.setNonPersonalHealthData(null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Later tests must not reach a server that is stopped.
        System.clearProperty("fenronix.server");
    }

    private void signIn(String uid) {
        server.addUser(uid, "secret1");
        UserInfoBean user = new UserInfoBean();
        user.setUid(uid);
        MyApplication.setUserInfo(user);
    }

    private void addDiary(String uid, String place, String who) throws Exception {
        addDiary(uid, place, who, new Date());
    }

    private void addDiary(String uid, String place, String who, Date date) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Uid", uid);
        // Uid, place, partner and time in milliseconds make the record id unique for each call.
        params.put("Recordid", uid + place + who + date.getTime());
        params.put("RecordType", "RecordSex");
        params.put("RecordDate", new SimpleDateFormat("yyyy-MM-dd").format(date));
        params.put("Place", place);
        params.put("Who", who);
        HttpHelper.getInstance().request(HttpMethod.Post, "https://203.0.113.10:443/app/diary/new", params);
    }

    /** Opens the screen from the diary tab and waits until its three loaders have finished (each destroys itself). */
    private HealthAnalyzeActivity openAnalysis() throws Exception {
        RecordPageFragment diaryTab = DiaryTestBase.showList();
        diaryTab.getView().findViewById(R.id.analyze).performClick();
        Intent started = shadowOf(diaryTab.getActivity()).getNextStartedActivity();
        assertEquals(HealthAnalyzeActivity.class.getName(), started.getComponent().getClassName());
        HealthAnalyzeActivity activity = Robolectric.buildActivity(HealthAnalyzeActivity.class, started).setup().get();
        // Up to 200 rounds of 50 ms, about 10 s. Idling the main looper lets each finished loader
        // deliver and destroy itself; a null loader means it is done.
        for (int i = 0; i < 200 && (activity.getLoaderManager().getLoader(3) != null
                || activity.getLoaderManager().getLoader(4) != null || activity.getLoaderManager().getLoader(5) != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private String text(HealthAnalyzeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyAndEveryonesStatisticsFromTheServer() throws Exception {
        signIn("13800000001");
        addDiary("13800000001", "卧室", "小明");
        addDiary("13800000001", "客厅", "小明");
        // seven weeks ago: outside the six weeks, inside the six months
        addDiary("13800000001", "卧室", "小明", new Date(System.currentTimeMillis() - 49L * 24 * 3600 * 1000));
        server.addUser("13800000002", "secret2");
        addDiary("13800000002", "卧室", "小红");

        HealthAnalyzeActivity activity = openAnalysis();
        // The week view counts the two recent diaries, with one partner.
        assertEquals("2", text(activity, R.id.sex_count));
        assertEquals("1", text(activity, R.id.sex_parter_count));

        activity.findViewById(R.id.radio_month).performClick();
        activity.findViewById(R.id.all_people_data_tab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_people_data_layout).getVisibility());
        // Six months for everyone: my three and the other user's one, with two partners.
        assertEquals("4", text(activity, R.id.sex_count));
        assertEquals("2", text(activity, R.id.sex_parter_count));
        ListView list = (ListView) activity.findViewById(R.id.data_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("卧室", ((TextView) row.findViewById(R.id.value)).getText().toString());
        // The bedroom has 3 of the 4 diaries, 75%.
        assertEquals("3次 75%", ((TextView) row.findViewById(R.id.date)).getText().toString());

        activity.findViewById(R.id.my_data_tab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_data_layout).getVisibility());
        // the month switch shows my six months
        assertEquals("3", text(activity, R.id.sex_count));
    }

    @Test
    public void userWithoutDiariesSeesZeros() throws Exception {
        signIn("13800000003");
        HealthAnalyzeActivity activity = openAnalysis();
        activity.findViewById(R.id.radio_month).performClick();
        assertEquals("0", text(activity, R.id.sex_count));
        assertEquals("0", text(activity, R.id.sex_parter_count));
        activity.findViewById(R.id.all_people_data_tab).performClick();
        assertEquals("0", text(activity, R.id.sex_count));
        assertEquals(0, ((ListView) activity.findViewById(R.id.data_list)).getAdapter().getCount());
    }

    @Test
    public void emptyStatListsGiveTheZeroLineAndTheSamplePlaces() throws Exception {
        signIn("13800000004");
        MyApplication.setWeeklyHealthData(new Gson().fromJson(
                "{\"durationstatinfo\":{\"statitemlist\":[]},\"ratiostatinfo\":[]}", JsonBeanPersonalHealthData.class));
        // The weekly data is set beforehand, so the screen uses it rather than an empty result.
        HealthAnalyzeActivity activity = Robolectric.buildActivity(HealthAnalyzeActivity.class).setup().get();
        // Even with empty lists the line keeps its six points and the pie its three sample places.
        assertEquals(6, activity.buildLineData().getDataSets().get(0).getEntries().size());
        assertEquals(3, activity.buildPieData().getXVals().size());
    }
}
