/*
 * Gives each community test a fresh in-process server. Before each test it starts the server on a
 * free port, points the app at it through a system property, registers ME and OTHER, signs in ME
 * and empties the three shared post lists. After each test it stops the server and clears the
 * property. Subclasses seed data with post, which uploads a post as a form and reads it back
 * through the list endpoint, and reach other API paths with call.
 */
package com.fenronix.one.community;


import com.fenronix.lib.support.http.HttpHelper;
import com.fenronix.lib.support.http.HttpManager;
import com.fenronix.lib.support.http.HttpMethod;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanPost;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.helper.json.bean.JsonBeanPostInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

/** Starts the replacement server, signs in ME and gives the community tests their seeds. */
public abstract class CommunityFixture {
    protected static final String ME = "13800000001", OTHER = "13800000002";
    protected ReplacementServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port, so its url is known only after start; the
        // property is set from it on the next line.
        server = ReplacementServer.start(0);
        System.setProperty("fenronix.server", server.url());
        server.addUser(ME, "pw123456");
        server.addUser(OTHER, "pw123456");
        MyApplication.getUserInfo().setUid(ME);
        // The post lists are app-wide, so clearing them here keeps one test's posts out of the
        // next.
        MyApplication.getPostList().clear();
        MyApplication.getMyPostInfos().clear();
        MyApplication.getOtherPostInfos().clear();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fenronix.server");
    }

    protected String call(String path, String... kv) {
        Map<String, String> params = new HashMap<>();
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        try {
            return HttpHelper.getInstance().request(HttpMethod.Post, "https://203.0.113.10:443/api/" + path, params);
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers and lambdas need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** A post by the user, as the server now holds it. */
    protected JsonBeanPostBaseInfo post(String uid, String content, String... images) {
        Map<String, String> params = new HashMap<>();
        params.put("PosterID", uid);
        params.put("Forum", "xingyu");
        params.put("Content", content);
        params.put("ImageCount", String.valueOf(images.length));
        try {
            HttpManager.getInstance().post("https://203.0.113.19:443/app/post/new", params, Arrays.asList(images));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Asks for the poster's own posts with a count of one and returns the first. The tests
        // rely on that being the post just created.
        JsonBeanPost list = new Gson().fromJson(call("post/list", "Category", "my", "Uid", uid, "Count", "1"), JsonBeanPost.class);
        return ((JsonBeanPostInfo) list.getPostlist().get(0)).getBaseinfo();
    }

    /**
     * Counts the rows the server holds in the named table.
     */
    protected int count(String table) {
        return server.table(table).size();
    }
}
