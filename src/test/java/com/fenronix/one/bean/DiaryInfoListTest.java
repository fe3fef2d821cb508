/*
 * Checks two rules of DiaryInfoList that depend on the signed-in user. replaceContent must prune
 * only that user's synced diaries missing from the server list. updatePartnerName must rewrite the
 * partner half of a who field and store the list. Each test sets the app's user first because both
 * rules key on that uid.
 */
package com.fenronix.one.bean;

import com.fenronix.lib.support.database.DatabaseBackup;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiaryInfoListTest {

    /**
     * Fixes record date and update time, so entries differ only in uid, record id, sync flag and
     * who.
     */
    static JsonBeanDiaryInfo diary(String uid, String id, int sycFlag, String who) {
        JsonBeanDiaryInfo info = new JsonBeanDiaryInfo();
        info.setBaseinfo(new DiaryBaseInfoBean());
        info.getBaseinfo().setUid(uid);
        info.getBaseinfo().setRecordid(id);
        info.getBaseinfo().setWho(who);
        info.getBaseinfo().setRecordDate("2024-05-01");
        info.getBaseinfo().setUpdateTime("2024-05-01 10:00:00");
        info.setSycFlag(sycFlag);
        return info;
    }

    @Test
    public void serverListPrunesOnlyMySyncedDiariesAndAStoredUploadIsPendingAgain() {
        UserInfoBean me = new UserInfoBean();
        me.setUid("1001");
        MyApplication.setUserInfo(me);
        DiaryInfoList list = new DiaryInfoList();
        list.addContent(diary("1001", "gone", 0, ""));
        list.addContent(diary("1001", "pending", 2, ""));
        list.addContent(diary("1002", "hers", 0, ""));
        // Stored while its upload ran: it comes back to be uploaded again.
        list.addContent(diary("1001", "stored", 1, ""));
        // Trace: 'gone' is mine with flag 0 and is absent from the server list, so it is pruned.
        // 'pending' (flag 2) and 'hers' (another uid) stay. 'stored' takes the server copy but
        // stays pending. That leaves three items, and the test expects 'stored' at index 2 with
        // flag 2.
        list.replaceContent(Arrays.asList(diary("1001", "stored", 0, "")), "1001");

        assertEquals(3, list.size());
        assertTrue(list.toJson().contains("pending") && list.toJson().contains("hers"));
        assertEquals(2, list.getItem(2).getSycFlag());
    }

    @Test
    public void renamingAPartnerKeepsTheSeparatorAndIsStored() {
        UserInfoBean me = new UserInfoBean();
        me.setUid("1001");
        MyApplication.setUserInfo(me);
        DiaryInfoList list = new DiaryInfoList();
        list.addContent(diary("1001", "r1", 0, "阿强#小美"));
        list.updatePartnerName("小美", "小红");
        assertEquals("阿强#小红", list.getItem(0).getBaseinfo().getWho());
        // Reads the local backup for uid 1001, so the rename has to reach the store as well as the
        // list in memory.
        assertTrue(DatabaseBackup.loadDiary("1001").contains("阿强#小红"));
    }
}
