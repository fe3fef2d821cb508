/*
 * Runs the app's background network jobs against a ReplacementServer started per test on a free
 * port: registration and login, the start-up and background threads, diary sync, and diary delete.
 * The app finds the server through a system property, and the after step clears it. Helpers build
 * a minimal diary for the signed-in user, start a job thread and wait up to ten seconds for it,
 * and send form requests through HttpHelper. Another helper runs an AsynHttpRequestTask until its
 * callback delivers a body. Several tests read server tables directly to see what the jobs stored.
 */
package com.fenronix.one.custom;

import static com.fenronix.one.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.bean.DiaryBaseInfoBean;
import com.fenronix.one.bean.DiaryInfoList;
import com.fenronix.one.bean.UserInfoBean;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.task.BackgroundThread;
import com.fenronix.one.custom.task.DiaryDeleteTask;
import com.fenronix.one.custom.task.InitTaskThread;
import com.fenronix.one.custom.task.SyncThread;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanDiary;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;
import com.fenronix.one.helper.json.bean.JsonBeanLogin;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

/**
 * The network jobs under the screens, against the replacement server started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fenronix.server");
    }

    @Test
    public void registeredUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        post("https://203.0.113.10:443/fenronix/sendSMS", "phone", "13800000001", "smstype", "SmsRegist");
        // Registration needs the SMS code the server recorded, so the test reads it from the
        // smscodes table.
        String code = (String) server.table("smscodes").get(0).get("Code");
        // Birthday is passed as null; the HashMap behind params accepts null values.
        JsonBeanBase registered = new Gson().fromJson(post("https://203.0.113.10:443/fenronix/user/new", "Uid", "13800000001",
                "Password", "abc123", "Code", code, "LoginType", "fenronix", "Birthday", null, "Gen", "female"), JsonBeanBase.class);
        assertTrue(registered.isSuccessful());

        JsonBeanLogin login = new Gson().fromJson(post("https://203.0.113.10:443/app/user/login", "Uid", "13800000001",
                "LoginType", "fenronix", "Password", "abc123"), JsonBeanLogin.class);
        assertTrue(login.isSuccessful());
        assertEquals("female", login.getUserinfo().getGender());
        JsonBeanLogin refused = new Gson().fromJson(post("https://203.0.113.10:443/app/user/login", "Uid", "13800000001",
                "LoginType", "fenronix", "Password", "wrong1"), JsonBeanLogin.class);
        // A wrong password comes back as a normal response naming its cause, not as an exception.
        assertEquals("password_is_err", refused.getCause());
    }

    @Test
    public void initTaskThreadFillsTheSharedData() throws Exception {
        String mine = server.addUser("13800000001", "abc123");
        String other = server.addUser("13800000002", "abc123");
        signIn("13800000001", mine);
        // Seeds a partner for each user, an attention request with session s1 from the other user
        // to me, and a private message to me, so each shared list has something to load.
        request("/fenronix/partner/new", "OwnerUid", "13800000001", "Name", "小红", "Gender", "female");
        request("/fenronix/partner/new", "OwnerUid", "13800000002", "Name", "小明", "Gender", "male");
        request("/fenronix/attention/request", "SessionId", "s1", "FromFenronixId", other, "ToFenronixId", mine,
                "PartnerId", "2", "Message", "你好");
        request("/app/privatemessage/new", "SrcUid", "13800000002", "DestUid", "13800000001", "Content", "在吗");

        // The assertions list what the init thread fills: partners, the place store's first entry,
        // the attention list, the follow count (one pending request) and private messages.
        run(new InitTaskThread());
        assertEquals("小红", MyApplication.getPartners().get(0).getName());
        assertEquals("卧室", MyApplication.getPlaceStore().getPlaceList().get(0).getPlaceList().get(0));
        assertEquals("request", MyApplication.getAttentionList().get(0).getStatus());
        assertEquals(1, MyApplication.getFollowMsgCount());
        assertEquals("在吗", MyApplication.getPrivateMsgList().get(0).getContent());

        // Once the request is accepted on the server, the background thread must bring the follow
        // count back to zero.
        request("/app/attention/ack", "SessionId", "s1", "Type", "accept", "PartnerId", "1");
        run(new BackgroundThread());
        assertEquals(0, MyApplication.getFollowMsgCount());
    }

    @Test
    public void syncThreadUploadsADiaryWithItsPhoto() throws Exception {
        signIn("13800000001", server.addUser("13800000001", "abc123"));
        File photo = File.createTempFile("photo", ".jpg");
        // The photo's exact bytes are read back later from the URL the server returns, so the
        // upload must carry the file unchanged.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        JsonBeanDiaryInfo diary = diary("r1", "2024-05-01", "2024-05-01 10:00:00");
        diary.setImagelist(new ArrayList<String>(Arrays.asList(photo.getPath())));
        diary.getBaseinfo().setImageCount(1);
        // Image count, upload mark and the new method are set together, as for a new diary with a
        // photo.
        diary.setNeedUploadImg(1);
        diary.setMethod(JsonBeanDiaryInfo.METHOD_NEW);
        MyApplication.getDiaryInfoList().addContent(diary);

        // The diary is also in the shared list, and the sync sets its flag to finished on the same
        // object.
        run(new SyncThread(diary));
        assertEquals(JsonBeanDiaryInfo.FLAG_SYC_FINISH, diary.getSycFlag());
        JsonBeanDiaryInfo stored = queryDiaries().getDiarylist().get(0);
        assertEquals("r1", stored.getBaseinfo().getRecordid());
        InputStream in = new URL(stored.getImagelist().get(0)).openStream();
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, in.readAllBytes());
        in.close();
    }

    @Test
    public void diaryListTakesOnlyNewerServerCopiesAndComesBackFromTheLocalStore() throws Exception {
        signIn("13800000001", server.addUser("13800000001", "abc123"));
        DiaryInfoList diaries = MyApplication.getDiaryInfoList();
        diaries.clear();
        // Local copies: 'old' and 'kept', each with its own update time.
        diaries.addContent(diary("old", "2024-01-01", "2024-01-05 10:00:00"));
        diaries.addContent(diary("kept", "2024-02-01", "2024-02-05 10:00:00"));
        // Server copies: 'old' is a day newer than the local one, 'kept' is a day older, and 'new'
        // exists only on the server.
        upload(diary("old", "2024-01-01", "2024-01-06 10:00:00"), "更新");
        upload(diary("kept", "2024-02-01", "2024-02-04 10:00:00"), "旧的");
        upload(diary("new", "2024-03-01", "2024-03-01 10:00:00"), "新的");

        // Trace: the newer server copy of 'old' brings its description; the older server copy of
        // 'kept' is ignored, so the empty local description stays; 'new' is added. The test
        // expects newest record date first: new, kept, old.
        diaries.replaceContent(queryDiaries().getDiarylist(), "13800000001");
        assertEquals("new", diaries.getItem(0).getBaseinfo().getRecordid());
        assertEquals("kept", diaries.getItem(1).getBaseinfo().getRecordid());
        assertEquals("", diaries.getItem(1).getBaseinfo().getDescription());
        assertEquals("更新", diaries.getItem(2).getBaseinfo().getDescription());

        diaries.clear();
        // With memory cleared, loadCachedRecords must rebuild all three items from the local
        // store, merged description included.
        DataQueryHelper.loadCachedRecords();
        assertEquals(3, diaries.size());
        assertEquals("更新", diaries.getItem(2).getBaseinfo().getDescription());
    }

    @Test
    public void aRequestToAServerThatIsDownFails() throws Exception {
        signIn("13800000001", server.addUser("13800000001", "abc123"));
        JsonBeanDiaryInfo diary = diary("r1", "2024-05-01", "2024-05-01 10:00:00");
        // Starting and then stopping a second server gives a url for a port with no listener.
        ReplacementServer down = ReplacementServer.start(0);
        System.setProperty("fenronix.server", down.url());
        down.stop();

        // The async task hands its failure to the callback as the body text timeout, not as null,
        // so post still returns.
        assertEquals("timeout", post("https://203.0.113.10:443/app/user/login", "Uid", "13800000001"));
        run(new SyncThread(diary));
        // After a failed sync the diary stays marked not yet synced.
        assertEquals(JsonBeanDiaryInfo.FLAG_SYC_NOT_YET, diary.getSycFlag());
    }

    @Test
    public void anEmptyOrUnreadableAnswerToADiaryDeleteIsAFailure() throws Exception {
        // A one-element array lets the handler lambda read an answer the test changes between
        // calls.
        String[] answer = {""};
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes("UTF-8");
            // For sendResponseHeaders, -1 means no body and 0 would mean chunked, so an empty
            // answer must be sent with -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        System.setProperty("fenronix.server", "http://127.0.0.1:" + other.getAddress().getPort());
        DiaryDeleteTask task = new DiaryDeleteTask("13800000001", "r1");
        // postDelete must report failure for an empty body and, after the answer changes, for a
        // body that is not JSON.
        assertFalse(task.postDelete(task.buildParams()));
        answer[0] = "<html>";
        assertFalse(task.postDelete(task.buildParams()));
        other.stop(0);
    }

    // ---- helpers

    private static void signIn(String uid, String fenronixId) {
        // Replaces the app's user with a new bean that holds only the uid and the server id that
        // addUser returned.
        UserInfoBean user = new UserInfoBean();
        user.setUid(uid);
        user.setFenronixId(fenronixId);
        MyApplication.setUserInfo(user);
    }

    private static JsonBeanDiaryInfo diary(String recordId, String date, String updateTime) {
        DiaryBaseInfoBean base = new DiaryBaseInfoBean();
        base.setUid("13800000001");
        base.setRecordid(recordId);
        base.setDescription("");
        base.setRecordDate(date);
        base.setUpdateTime(updateTime);
        base.setRecordType("RecordSex");
        JsonBeanDiaryInfo diary = new JsonBeanDiaryInfo();
        diary.setBaseinfo(base);
        // Lists are set empty rather than left null.
        diary.setImagelist(new ArrayList<String>());
        diary.setAudiolist(new ArrayList<String>());
        return diary;
    }

    private static void upload(JsonBeanDiaryInfo diary, String description) throws Exception {
        diary.getBaseinfo().setDescription(description);
        run(new SyncThread(diary));
    }

    private static JsonBeanDiary queryDiaries() throws Exception {
        // Returns every diary the server holds for the test user, parsed into the diary list bean.
        return new Gson().fromJson(request("/app/diary/query", "Uid", "13800000001"), JsonBeanDiary.class);
    }

    /** A background job as the app starts it, waited for. */
    private static void run(Thread job) throws InterruptedException {
        job.start();
        // The join limit ends the wait after ten seconds even if the job still runs, so a hung job
        // shows up as a failed assertion instead of a stuck test.
        job.join(10000);
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        // Same pairing as in the fixture's call: an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static String request(String path, String... keysAndValues) throws Exception {
        return HttpHelper.getInstance().request(HttpMethod.Post, "https://203.0.113.10:443" + path, params(keysAndValues));
    }

    /** Runs an AsynHttpRequestTask and returns the body its callback gets on the main thread. */
    private static String post(String url, String... keysAndValues) throws Exception {
        // The body goes through a one-element array because a lambda can capture only effectively
        // final locals.
        final String[] body = new String[1];
        AsynHttpRequestTask task = new AsynHttpRequestTask();
        task.setUrl(url);
        task.setParams(params(keysAndValues));
        task.setCallback((tag, result, code) -> body[0] = result);
        task.execute();
        // Waits until the callback has set a non-null body, so a callback that gets null would
        // keep this waiting.
        waitFor(() -> body[0] != null);
        return body[0];
    }

}
