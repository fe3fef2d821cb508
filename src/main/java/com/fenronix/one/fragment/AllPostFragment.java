/*
 * Shows the forum feed in a pull-to-refresh list, starting from the cached feed and then asking
 * the server. Pulling, opening the view and returning with result 1 or 2 run the refresh loader;
 * the footer runs the "more" loader. Each request builds a fresh MyPostLoader whose post id is
 * read from the adapter at that moment. onLoadFinished merges the reply into the adapter and then
 * destroys the loader so the next request can start. The loaders live in the activity's
 * LoaderManager, not the fragment's.
 */
package com.fenronix.one.fragment;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenronix.lib.support.lib.pulltorefresh.OnRefreshListener;
import com.fenronix.lib.support.lib.pulltorefresh.PullToRefreshBase;
import com.fenronix.lib.support.lib.pulltorefresh.PullToRefreshListView;
import com.fenronix.one.R;
import com.fenronix.one.activity.BrowserPostDetailActivity;
import com.fenronix.one.custom.adapter.XlistViewAdaper;
import com.fenronix.one.custom.loader.MyPostLoader;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.helper.json.bean.JsonBeanPost;
import com.fenronix.one.helper.json.bean.JsonBeanPostBaseInfo;
import com.fenronix.one.util.AppPreferences;
import com.fenronix.photo.activity.MainActivity;

import java.util.LinkedList;

/**
 * 星语吧: the post feed. Pull to refresh asks for the posts newer than the first one shown (they come
 * oldest first, with the page below it as history); "加载更多" for the posts older than the last one.
 */
public class AllPostFragment extends Fragment {
    public static int RESULT_CODE = 1;
    public static int RESULT_POST_SENT = 2;
    public static String FORUM = "xingyu";
    /**
     * These ids tell onCreateLoader which post id to send and onLoadFinished how to merge the
     * reply.
     */
    public final int loaderIdRefresh = 11;
    public final int loaderIdMore = 12;
    int pageCount = 20;
    PullToRefreshListView postList;
    TextView moreView;
    XlistViewAdaper adapter;

    private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPosts(loaderIdRefresh);
        }
    };

    /**
     * A loader id that is still registered means that request is in flight, so repeated pulls or
     * clicks are ignored until onLoadFinished destroys it.
     */
    public void loadPosts(int loaderId) {
        if (getActivity().getLoaderManager().getLoader(loaderId) == null) {
            getActivity().getLoaderManager().initLoader(loaderId, null, loaderCallbacks);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allpost, null);
        postList = (PullToRefreshListView) rootView.findViewById(R.id.post_list);
        moreView = new TextView(getActivity());
        moreView.setText("加载更多");
        moreView.setPadding(0, 30, 0, 30);
        moreView.setGravity(android.view.Gravity.CENTER);
        // Not selectable, so taps on it reach only its own click listener and not onItemClick; it
        // is added before setAdapter, which older ListView versions require for footers.
        postList.getRefreshableView().addFooterView(moreView, null, false);
        postList.setOnRefreshListener(refreshListener);

        adapter = new XlistViewAdaper();
        // The feed saved by the adapter is shown until the server answers.
        String cached = AppPreferences.getLastPostData();
        // The cache holds a JSON array of JsonBeanPostBaseInfo; a null or empty string leaves the
        // list empty.
        if (adapter.getCount() == 0 && cached != null && cached.length() > 0) {
            adapter.replacePosts(new Gson().fromJson(cached,
                    new TypeToken<LinkedList<JsonBeanPostBaseInfo>>() {}.getType()));
        }
        postList.setAdapter(adapter);

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPosts(loaderIdMore);
            }
        });
        postList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header row.
                Intent intent = new Intent(getActivity(), BrowserPostDetailActivity.class);
                intent.putExtra("post_index", position - 1);
                intent.putExtra("post_type", 0);
                // onActivityResult ignores request codes 1 and 2 and acts on the result code
                // alone.
                startActivityForResult(intent, 1);
            }
        });
        rootView.findViewById(R.id.new_post).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("forum", FORUM);
                startActivityForResult(intent, 2);
            }
        });
        // Every view creation refreshes, so the cached feed shown first is always followed by a
        // server request.
        loadPosts(loaderIdRefresh);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws on every return, whatever the result; only results 1 and 2 also reload.
        adapter.notifyDataSetChanged();
        if (resultCode == RESULT_CODE || resultCode == RESULT_POST_SENT) {
            loadPosts(loaderIdRefresh);
        }
    }

    protected LoaderManager.LoaderCallbacks<JsonBeanBase> loaderCallbacks = new LoaderManager.LoaderCallbacks<JsonBeanBase>() {

        @Override
        public Loader<JsonBeanBase> onCreateLoader(int id, Bundle args) {
            MyPostLoader loader = new MyPostLoader(getActivity());
            loader.setCategory(FORUM);
            loader.setUid(MyApplication.getUid());
            loader.setStart("0");
            // Start is always "0"; paging goes by post id, with pageCount (20) as the page size.
            loader.setCount(String.valueOf(pageCount));
            if (id == loaderIdMore) {
                // getLastPostId is read when the loader is created, so a click after more posts
                // have arrived asks from the new end of the list.
                loader.setPostId(adapter.getLastPostId());
            } else {
                // An empty list sends 0; otherwise the id of item 0 is sent, e.g. a first shown
                // post with id 500 sends StartPostID "500".
                loader.setStartPostId(adapter.getCount() == 0 ? 0 : ((JsonBeanPostBaseInfo) adapter.getItem(0)).getPostID());
            }
            loader.setUrl("https://203.0.113.10:443/api/post/list");
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<JsonBeanBase> loader, JsonBeanBase result) {
            // MyPostLoader returns null on any exception, and the failure is shown on the pull
            // header whichever loader id finished.
            if (result == null || !result.isSuccessful()) {
                postList.onRefreshComplete(true, "刷新失败！请检查网络设置", 800);
            } else if (loader.getId() == loaderIdMore) {
                // A "more" reply only appends its postlist; the pull header is left alone because
                // no pull started this request.
                adapter.appendPosts(((JsonBeanPost) result).getPostlist());
            } else {
                postList.onRefreshComplete(true, "刷新成功", 800);
                adapter.refreshPosts(((JsonBeanPost) result).getPostlist(), ((JsonBeanPost) result).getHistorylist());
            }
            adapter.notifyDataSetChanged();
            // Without this, getLoader in loadPosts would keep finding the id, and every later
            // request of this kind would be ignored.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<JsonBeanBase> loader) {
        }
    };
}
