package com.fenronix.one.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenronix.one.DiaryTestBase;
import com.fenronix.one.activity.LoginActivity;
import com.fenronix.one.bean.DiaryBaseInfoBean;
import com.fenronix.one.custom.task.InitTaskThread;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;
import com.fenronix.one.util.AppPreferences;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenronix.one.Waits.noneRunning;
import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiaryListTest extends DiaryTestBase {

    @Test
    public void listShowsMineAndPartnersRefreshesAndComesBackFromTheStore() throws Exception {
        // Another user binds her partner 小美 to me; she writes a diary about 小美, I write one.
        String she = "13900000002";
        // The first row of the users table is taken as my account.
        String myId = (String) server.table("users").get(0).get("FenronixId");
        String herId = server.addUser(she, "123456");
        String herPartner = id(post("/fenronix/partner/new", "OwnerUid", she, "Name", "小美"));
        String myPartner = id(post("/fenronix/partner/new", "OwnerUid", ME, "Name", "阿强"));
        // She asks to follow me with her partner; my ack accepts with mine, which binds the two.
        post("/app/attention/request", "FromFenronixId", herId, "ToFenronixId", myId, "PartnerId", herPartner,
                "SessionId", "s1");
        post("/app/attention/ack", "SessionId", "s1", "Type", "accept", "PartnerId", myPartner);
        post("/api/diary/new", "Uid", she, "Recordid", "r-her", "Who", "小美", "Description", "她的日记",
                "RecordDate", "2024-05-02", "UpdateTime", "2024-05-02 10:00:00", "RecordType", "RecordSex");
        post("/api/diary/new", "Uid", ME, "Recordid", "r-mine", "Who", "阿强", "Description", "我的日记",
                "RecordDate", "2024-05-01", "UpdateTime", "2024-05-01 10:00:00", "RecordType", "RecordEmotion");

        // Nothing stored yet: the list asks the server, then the bound user's diaries about me.
        RecordPageFragment list = showList();
        waitFor(() -> list.adapter.getCount() == 2);
        assertEquals("她的日记", MyApplication.getDiaryInfoList().getItem(0).getBaseinfo().getDescription());
        // Her diary, dated a day later, comes first and has view type 1; mine has type 0.
        assertEquals(1, list.adapter.getItemViewType(0));
        assertEquals(0, list.adapter.getItemViewType(1));

        // A diary written offline waits; pulling the list down uploads it and reloads.
        JsonBeanDiaryInfo pending = new JsonBeanDiaryInfo();
        pending.setBaseinfo(new DiaryBaseInfoBean());
        pending.getBaseinfo().setUid(ME);
        pending.getBaseinfo().setRecordid("r-offline");
        pending.getBaseinfo().setRecordDate("2024-05-03");
        pending.getBaseinfo().setUpdateTime("2024-05-03 10:00:00");
        pending.getBaseinfo().setRecordType("RecordSex");
        // Method 1 and sync flag 2 mark the diary as not yet uploaded; after the pull the flag is
        // expected to be 0.
        pending.setMethod(1);
        pending.setSycFlag(2);
        MyApplication.getDiaryInfoList().addContent(pending);
        pull(list);
        waitFor(() -> diaries().size() == 3 && pending.getSycFlag() == 0 && idle(list));
        // (the reload may have crossed the upload; one more pull settles the list)
        pull(list);
        waitFor(() -> list.adapter.getCount() == 3 && idle(list));

        // After a restart without the server (no user held, the login kept) the list comes back
        // from the local store.
        System.setProperty("fenronix.server", "http://127.0.0.1:1");
        MyApplication.logout(null);
        AppPreferences.setPassword("123456");
        MyApplication.getDiaryInfoList().clear();
        RecordPageFragment again = showList();
        waitFor(() -> again.adapter.getCount() == 3);
        // The offline diary, dated 2024-05-03, is the newest and comes first.
        assertEquals("r-offline", MyApplication.getDiaryInfoList().getItem(0).getBaseinfo().getRecordid());

        // After a logout another user, with no diaries and no partner, sees none of mine.
        System.setProperty("fenronix.server", server.url());
        String other = "13900000003";
        server.addUser(other, "123456");
        MyApplication.logout(null);
        LoginActivity.login(other, "123456", "", "fenronix", null);
        // Also wait for InitTaskThread to end, so work started by the login cannot fill the list
        // after the check.
        waitFor(() -> other.equals(MyApplication.getUid()) && noneRunning(InitTaskThread.class));
        RecordPageFragment his = showList();
        waitFor(() -> idle(his));
        assertEquals(0, MyApplication.getDiaryInfoList().size());
    }

    /**
     * All events share one time; a drag from y 0 to 400 pulls the list down.
     */
    static void pull(RecordPageFragment list) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.recordList.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    /**
     * The list counts as settled only when neither loader 1 nor loader 2 exists.
     */
    static boolean idle(RecordPageFragment list) {
        return list.getLoaderManager().getLoader(1) == null && list.getLoaderManager().getLoader(2) == null;
    }

    /**
     * Reads PartnerId from the server's JSON reply; a reply without it fails the test.
     */
    static String id(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("PartnerId").getAsString();
    }
}
