/*
 * Shows the user's diaries in a pull-to-refresh list backed by one DiaryPreviewAdapter, with a
 * button to the health analysis screen and a full-screen popup for starting a "sex" or "say"
 * diary. On start it launches partner and place query threads and loads the history query (id 3);
 * an empty or missing history falls back to the latest query (id 1), whose success stores the
 * attention uid and then may start the attention query (id 2). Each finished loader is destroyed,
 * so the guarded load methods can start its id again. Pull-to-refresh syncs local diaries to the
 * server, then reruns id 1.
 */
package com.fenronix.one.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenronix.lib.support.lib.pulltorefresh.OnRefreshListener;
import com.fenronix.lib.support.lib.pulltorefresh.PullToRefreshBase;
import com.fenronix.lib.support.lib.pulltorefresh.PullToRefreshListView;
import com.fenronix.one.R;
import com.fenronix.one.activity.DiaryBrowseActivity;
import com.fenronix.one.activity.DiaryNewActivity;
import com.fenronix.one.activity.HealthAnalyzeActivity;
import com.fenronix.one.custom.adapter.DiaryPreviewAdapter;
import com.fenronix.one.custom.loader.DiaryLoader;
import com.fenronix.one.custom.task.PartnerQueryThread;
import com.fenronix.one.custom.task.PlaceQueryThread;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanDiary;
import com.fenronix.one.libs.log.Logger;
import com.fenronix.one.util.AppPreferences;

/**
 * Diary list page with pull-to-refresh and a bottom popup for choosing which kind of diary to
 * start. Loader ids pick the query and how its result is handled.
 */
public class RecordPageFragment extends FixedOnActivityResultBugFragment {
    /**
     * These are final int fields initialised with literals, which makes them constant expressions,
     * so the switch statements in loaderCallbacks can use them as case labels.
     */
    public final int loaderIdLatest = 1;
    public final int loaderIdAttention = 2;
    public final int loaderIdHistory = 3;
    public final int loaderIdExtra = 4;
    public final int loaderIdMore = 5;
    PullToRefreshListView recordList;
    LinearLayout recordLayout;
    /**
     * Every handled success passes its diary list and uid to updateDiaries on this one adapter.
     */
    public DiaryPreviewAdapter adapter;
    LinearLayout popupContent;
    /**
     * Built in initViews on each onCreateView; showPopup and the popup's click handlers use it, so
     * they need the view created first.
     */
    PopupWindow popupWindow = null;
    /**
     * Kept only as the anchor view for showAtLocation in showPopup.
     */
    private View rootView;
    private Button analyzeButton;
    @SuppressWarnings("deprecation")
    private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            syncDiaryToServer();

            // 回拉刷新时重新加载数据
            loadDiaries();
        }
    };

    public RecordPageFragment() {
        super();
    }

    /**
     * Refreshes the partners only when the partner list has entries, and the places only when the
     * place groups number fewer than 2 (only the default "自定义" group).
     */
    public void syncLocalData() {
        if (MyApplication.getPartners().size() != 0) {
            // Both queries run on newly started threads that are not joined, so onStart continues
            // without waiting for them.
            PartnerQueryThread partnerQuery = new PartnerQueryThread();
            partnerQuery.start();
        }

        if (MyApplication.getPlaceStore().size() < 2) {
            PlaceQueryThread placeQuery = new PlaceQueryThread();
            placeQuery.start();
        }
    }

    /**
     * Expects rootView to hold the inflated layout; builds a new popup on each call, wiring the
     * four popup views and then the page's own buttons.
     */
    public void initViews(View rootView) {
        recordLayout = (LinearLayout) rootView.findViewById(R.id.layout_record);
        analyzeButton = (Button) rootView.findViewById(R.id.analyze);

        refreshViews();

        popupWindow = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.fenronix_popwindow_add_diary, null);
        popupContent = (LinearLayout) popupView.findViewById(R.id.ll_popup);
        // The popup is sized to fill the screen; taps outside the panel land on the parent view
        // handled below.
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);

        RelativeLayout parent = (RelativeLayout) popupView.findViewById(R.id.parent);
        Button diary_type_sex = (Button) popupView.findViewById(R.id.diary_type_sex);
        Button diary_type_say = (Button) popupView.findViewById(R.id.diary_type_say);
        Button item_cancel = (Button) popupView.findViewById(R.id.more_item_cancel);
        // Each popup handler plays the slide-out animation on the panel and acts in
        // onAnimationEnd, so the window is dismissed only after the panel has slid away.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(
                        RecordPageFragment.this.getActivity(), R.anim.activity_translate_out);
                popupContent.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupWindow.dismiss();
                        // Clearing the finished animation leaves the panel ready for the slide-in
                        // that showPopup starts next time.
                        popupContent.clearAnimation();
                    }
                });
            }
        });

        diary_type_sex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(
                        RecordPageFragment.this.getActivity(), R.anim.activity_translate_out);
                popupContent.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The new-diary screen is started before the dismiss, with "sex" as its
                        // start type.
                        startNewDiary("sex");
                        popupWindow.dismiss();
                        popupContent.clearAnimation();
                    }
                });
            }
        });

        diary_type_say.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(
                        RecordPageFragment.this.getActivity(), R.anim.activity_translate_out);
                popupContent.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Same as the button above, but with the "say" start type.
                        startNewDiary("say");
                        popupWindow.dismiss();
                        popupContent.clearAnimation();
                    }
                });
            }
        });

        // Cancel behaves exactly like tapping outside the panel: slide out, then dismiss.
        item_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(
                        RecordPageFragment.this.getActivity(), R.anim.activity_translate_out);
                popupContent.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        popupWindow.dismiss();
                        popupContent.clearAnimation();
                    }
                });
            }
        });

        // Must follow the lookups above, which set analyzeButton and recordLayout.
        bindListeners();
    }

    public void startNewDiary(String type) {
        Intent intent = new Intent(getActivity(), DiaryNewActivity.class);
        // The popup passes "sex" or "say" here under the "start_type" extra.
        intent.putExtra("start_type", type);
        this.startActivity(intent);
    }

    public void bindListeners() {
        analyzeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        RecordPageFragment.this.getActivity(),
                        HealthAnalyzeActivity.class);

                RecordPageFragment.this.startActivity(intent);
            }
        });

        recordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPageFragment.this.showPopup();
            }
        });
    }

    public void refreshViews() {
        onRefreshViews();
    }

    /**
     * Empty hook; refreshViews and onResume both reach it, and handleLoadResult reaches it through
     * refreshViews after each non-null result handled without an exception.
     */
    public void onRefreshViews() {
    }

    /**
     * Starts the slide-in on the panel and shows the full-screen window at the bottom of rootView
     * with no offset; needs initViews to have run.
     */
    public void showPopup() {
        Animation anim = AnimationUtils.loadAnimation(
                RecordPageFragment.this.getActivity(), R.anim.activity_translate_in);
        popupContent.startAnimation(anim);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void loadDiaries() {
        // Only initialises id 1 when no such loader exists. Because handleLoadResult destroys each
        // loader after handling it, a finished load lets the next call start a fresh query, while
        // calls during a running load are ignored.
        Loader<JsonBeanDiary> loader = getLoaderManager().getLoader(loaderIdLatest);
        if (loader == null)
            getLoaderManager().initLoader(loaderIdLatest, null, loaderCallbacks);
    }

    public void loadHistoryDiaries() {
        // Same guard for id 3; onStart calls this, so each start after a finished history load
        // queries again.
        Loader<JsonBeanDiary> loader = getLoaderManager().getLoader(loaderIdHistory);
        if (loader == null) {
            getLoaderManager().initLoader(loaderIdHistory, null, loaderCallbacks);
        }
    }

    /**
     * Same guard as loadDiaries, for id 2: the diaries of the user bound to one of the partners,
     * once the latest query has told who that is.
     */
    public void loadAttentionDiaries() {
        if (!TextUtils.isEmpty(MyApplication.getUserInfo().getAttentionUid())
                && getLoaderManager().getLoader(loaderIdAttention) == null) {
            getLoaderManager().initLoader(loaderIdAttention, null, loaderCallbacks);
        }
    }

    public void syncDiaryToServer() {
        // Called on pull-to-refresh and after a non-empty history load.
        MyApplication.getDiaryInfoList().sycToServer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, null);
        // Stored before initViews runs, since the popup is later shown against it.
        this.rootView = rootView;

        recordList = (PullToRefreshListView) rootView.findViewById(R.id.record_list);
        ((ListView) recordList.getRefreshableView()).setHeaderDividersEnabled(false);
        ((ListView) recordList.getRefreshableView()).setScrollingCacheEnabled(false);
        recordList.setOnRefreshListener(refreshListener);

        adapter = new DiaryPreviewAdapter();
        recordList.setAdapter(adapter);

        recordList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter positions, so position 1 opens adapter
                // item 0; only positions whose adapter item is non-null open the browser.
                int correctPosition = position - 1;
                if (adapter.getItem(correctPosition) != null) {
                    Intent intent = new Intent(view.getContext(), DiaryBrowseActivity.class);
                    // The browser receives the adapter index, not the list position.
                    intent.putExtra("diary_index", correctPosition);
                    startActivity(intent);
                }
            }
        });

        // Runs last, once this.rootView is set, since showPopup anchors the popup to that field.
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The hook runs here directly and again through refreshViews; notifyDataSetChanged then
        // rebinds visible rows from the adapter's current data.
        onRefreshViews();

        refreshViews();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Partner and place threads start first, then the history query (id 3), which decides
        // whether id 1 is needed.
        syncLocalData();
        loadHistoryDiaries();
    }

    protected android.support.v4.app.LoaderManager.LoaderCallbacks<JsonBeanDiary> loaderCallbacks = new android.support.v4.app.LoaderManager.LoaderCallbacks<JsonBeanDiary>() {

        @Override
        public Loader<JsonBeanDiary> onCreateLoader(int id, Bundle args) {
            Loader<JsonBeanDiary> result = null;
            // Ids 1 and 3 query the same endpoint for the user's own uid, id 2 for the attention
            // uid; each DiaryLoader also gets its id. Any other id yields null.
            switch (id) {
                case loaderIdHistory:
                    result = new DiaryLoader(RecordPageFragment.this.getActivity(),
                            "https://203.0.113.10:443/app/diary/query",
                            MyApplication.getUid(), RecordPageFragment.this.loaderIdHistory);
                    break;
                case loaderIdAttention:
                    result = new DiaryLoader(RecordPageFragment.this.getActivity(),
                            "https://203.0.113.10:443/app/diary/query",
                            MyApplication.getUserInfo().getAttentionUid(), RecordPageFragment.this.loaderIdAttention);
                    break;
                case loaderIdLatest:
                    result = new DiaryLoader(RecordPageFragment.this.getActivity(),
                            "https://203.0.113.10:443/app/diary/query",
                            MyApplication.getUid(), RecordPageFragment.this.loaderIdLatest);

                    break;
            }

            return result;
        }

        @Override
        public void onLoadFinished(Loader<JsonBeanDiary> loader, JsonBeanDiary jsonBeanDiary) {
            // All results go through handleLoadResult, which branches on the loader's id.
            handleLoadResult(loader, jsonBeanDiary);
        }

        @Override
        public void onLoaderReset(Loader<JsonBeanDiary> loader) {
            // A reset ends any running refresh with the same message the failed queries show.
            Logger.log("onLoaderReset called");
            recordList.onRefreshComplete(true, "刷新失败！请检查网络设置", 800);
        }

        // Branches on the loader id and on whether a result arrived; whatever happens, the loader
        // is destroyed at the end so its id can be started again.
        public void handleLoadResult(Loader<JsonBeanDiary> loader, JsonBeanDiary result) {
            int id = loader.getId();

            if (result != null) {
                try {
                    switch (id) {
                        case loaderIdAttention:
                            // A null return result would throw here and be handled by the catch
                            // below, like any other exception in this block.
                            if (result.getReturnresult().equalsIgnoreCase("success")) {
                                recordList.onRefreshComplete(true, "刷新成功", 800);

                                adapter.updateDiaries(result.getDiarylist(), result.getUid());
                                adapter.notifyDataSetChanged();
                            } else {
                                recordList.onRefreshComplete(true, "刷新失败！请检查网络设置", 800);
                            }
                            break;
                        case loaderIdLatest:
                            if (result.getReturnresult().equalsIgnoreCase("success")) {
                                recordList.onRefreshComplete(true, "刷新成功", 800);

                                // An empty or missing list on success calls showNoData() on the list. The
                                // adapter is still updated with that list afterwards.
                                if (result.getDiarylist() == null
                                        || result.getDiarylist().size() <= 0)
                                    recordList.showNoData();

                                // Order matters: the attention uid is stored in the user info
                                // before loadAttentionDiaries, which reads it there to decide
                                // whether to start id 2.
                                adapter.updateDiaries(result.getDiarylist(), result.getUid());
                                MyApplication.getUserInfo().setAttentionUid(result.getAttentionUid());
                                // The attention uid is also persisted as the current uid in
                                // preferences.
                                AppPreferences.setCurrentUid(result.getAttentionUid());
                                adapter.notifyDataSetChanged();
                                loadAttentionDiaries();
                            } else {
                                recordList.onRefreshComplete(true, "刷新失败！请检查网络设置", 800);
                            }
                            break;
                        case loaderIdHistory:
                            // An empty or missing history falls back to the latest query; the
                            // refresh is not completed here, that is left to the id-1 result.
                            if (result.getDiarylist() == null || result.getDiarylist().size() == 0) {
                                loadDiaries();
                            } else {
                                recordList.onRefreshComplete(true, "刷新成功！", 800);

                                adapter.updateDiaries(result.getDiarylist(), result.getUid());
                                adapter.notifyDataSetChanged();

                                // 获取历史日记后，尝试进行一次到服务端的同步
                                syncDiaryToServer();
                            }
                            break;
                    }
                    // Runs after any id handled here, but is skipped when the catch below fires.
                    refreshViews();
                } catch (Exception e) {
                    // Any exception while handling a result ends the refresh with this message
                    // instead; destroyLoader below still runs.
                    recordList.onRefreshComplete(true, "没有数据！", 800);
                }
            } else {
                switch (id) {
                    case loaderIdAttention:
                        recordList.onRefreshComplete(true, "刷新失败！请检查网络设置", 800);
                        break;
                    case loaderIdLatest:
                        recordList.onRefreshComplete(true, "刷新失败！请检查网络设置", 800);
                        break;
                    case loaderIdHistory:
                        // A missing history result ends the indicator with no message and, like an
                        // empty one, falls back to id 1.
                        recordList.onRefreshComplete(false, "", 0);
                        loadDiaries();
                        break;
                    default:
                        // Ids with no case above end the refresh silently.
                        recordList.onRefreshComplete(false, "", 0);
                        break;
                }
            }

            // For id 3 this runs after loadDiaries may have started id 1; the ids are distinct, so
            // only the history loader is removed.
            getLoaderManager().destroyLoader(id);
        }
    };

}
