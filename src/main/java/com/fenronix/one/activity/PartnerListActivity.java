/*
 * Shows the partner list held by MyApplication through PartnerListAdapter, fills it with a
 * PartnerLoader, and deletes partners on the server. A delete arrives by two routes: the adapter's
 * swipe action through onDelete, carrying the row's SlideView, and the context menu through
 * onContextItemSelected, carrying null. Both end in deletePartner, which sends the partner's id.
 * On success it removes that bean from the shared list, after a row animation when the row's
 * SlideView can be found. Each return to the screen refreshes the adapter and calls
 * MyApplication.syncPartners.
 */
package com.fenronix.one.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.Message;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.custom.task.BackgroundThread;
import com.fenronix.one.custom.adapter.OnPartnerActionListener;
import com.fenronix.one.custom.adapter.PartnerListAdapter;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.PartnerLoader;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;
import com.fenronix.one.libs.pulltorefresh.internal.ItemClickListener;
import com.fenronix.one.libs.pulltorefresh.internal.ItemLongClickListener;
import com.fenronix.one.libs.pulltorefresh.internal.PLA_AdapterView;
import com.fenronix.one.view.ListViewCompat;
import com.fenronix.one.view.SlideView;

import java.util.HashMap;
import java.util.Map;

public class PartnerListActivity extends BaseActivity implements OnPartnerActionListener {
	ListViewCompat listView;
	PartnerListAdapter adapter;
	ImageButton goBackButton;
	Button addPartnerButton;
	TextView verifyMsgView;
	ProgressBar progressBar;

	public void startLoader() {
		// Loader id 1 is destroyed once it finishes, so a fresh load only starts when no earlier
		// one is still running; initLoader hands a running one's result to these callbacks.
		Loader<Void> loader = getLoaderManager().getLoader(1);
		if (loader == null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		getLoaderManager().initLoader(1, null, loaderCallbacks);
	}

	/**
	 * A position at or beyond the partner count is ignored without any message.
	 */
	public void deletePartner(final int position, final SlideView view) {
		if (position < MyApplication.getPartners().size()) {
			if (view != null) {
				// The row is marked as deleting while the request runs, and the callback clears
				// the mark whatever the result.
				view.setDeleting(true);
			}
			progressBar.setVisibility(View.VISIBLE);

			// The bean is held by reference, so remove(bean) later takes out the same partner even
			// if positions have shifted during the request.
			final PartnerBean bean = MyApplication.getPartners().get(position);

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("OwnerUid", MyApplication.getUid());
			paramsMap.put("Id", String.valueOf(bean.getId()));

			AsynHttpRequestTask task = new AsynHttpRequestTask();
			task.setUrl("https://203.0.113.19:443/fenronix/partner/delete");
			task.setParams(paramsMap);
			task.setCallback(new ResultCallback() {
				@Override
				public void onResult(String tag, String responseText, int resultCode) {
					// The progress bar is hidden and the row is closed before the reply is
					// checked, so a failed delete still leaves the row closed and usable.
					progressBar.setVisibility(View.GONE);
					if (view != null) {
						view.shrink();
						view.setDeleting(false);
					}

					if (responseText == null || responseText.equalsIgnoreCase("timeout")) {
						CommonUtils.showDialog(PartnerListActivity.this, "提示", "网络连接超时");
						return;
					}

					try {
						Gson gson = new Gson();
						JsonBeanBase response = gson.fromJson(responseText, JsonBeanBase.class);
						if (response.isSuccessful()) {
							// The row is looked up again by position after the request, because
							// the SlideView passed in is null when the delete comes from the
							// context menu; the list may have shrunk meanwhile.
							Message msg = position < adapter.getCount() ? (Message) adapter.getItem(position) : null;
							SlideView slideView = msg == null ? null : msg.slideView;
							// Without a SlideView for the row the partner is removed at once.
							if (slideView != null) {
								slideView.shrink();
								Animation animation = AnimationUtils.loadAnimation(getContext(),
										R.anim.tradelete);
								slideView.startAnimation(animation);
								animation.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {
									}

									@Override
									public void onAnimationEnd(Animation arg0) {
										// The removal waits for the animation to end, so the row
										// stays on screen while it animates out.
										MyApplication.getPartners().remove(bean);
										adapter.notifyDataSetChanged();
									}
								});
							} else {
								MyApplication.getPartners().remove(bean);
								adapter.notifyDataSetChanged();
							}
						} else {
							CommonUtils.showDialog(PartnerListActivity.this, "提示", "删除失败");
							return;
						}
					} catch (Exception e) {
						CommonUtils.showDialog(PartnerListActivity.this, "错误", "删除失败");
						return;
					}
				}
			});

			task.execute();
		}
	}

	public void syncPartners() {
		MyApplication.syncPartners();
	}

	public void openPartnerDetail(int index) {
		Intent intent = new Intent(this, BrowseTaActivity.class);
		intent.putExtra("partner_index", index);
		startActivity(intent);
	}

	@Override
	public void onDelete(int position, SlideView view) {
		deletePartner(position, view);
	}

	public void initViews() {
		listView = (ListViewCompat) findViewById(R.id.list);
		goBackButton = (ImageButton) findViewById(R.id.goback);
		addPartnerButton = (Button) findViewById(R.id.add_partner);
		verifyMsgView = (TextView) findViewById(R.id.verify_msg);
		// Unlike the other views, the progress bar is found through findView.
		progressBar = (ProgressBar) findView(R.id.MyParnerProg);

		adapter = new PartnerListAdapter();
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.backitem);

		// The adapter is refreshed straight away, so any partners already in the shared list show
		// before the loader finishes.
		refreshList();

		listView.setOnItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				SlideView slideView = (SlideView) view;
				// Detail only opens while isSlideClosed() holds and the row is not scrolled
				// sideways, so a tap that closes a swiped row doesn't also open it.
				if (adapter.isSlideClosed()) {
					if (slideView.getScrollX() <= 0) {
						openPartnerDetail(position);
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new ItemLongClickListener() {
			@Override
			public boolean onItemLongClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu contextMenu, View view,
					ContextMenu.ContextMenuInfo contextMenuInfo) {
				// Item id 0 is the id that onContextItemSelected handles as delete.
				contextMenu.add(0, 0, 1, "删除");
			}
		});

		adapter.setOnPartnerActionListener(this);
	}

	public void bindListeners() {
		goBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PartnerListActivity.this.finish();
			}
		});

		addPartnerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAddPartner();
			}
		});

		verifyMsgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openAttentionMsg();
			}
		});
	}

	public void openAddPartner() {
		startActivity(new Intent(this, AddTaActivity.class));
	}

	public void openAttentionMsg() {
		startActivity(new Intent(this, AttentionMsgActivity.class));
	}

	/**
	 * The loader returns no data (Void). The list is read from MyApplication, so a finished load
	 * only needs the adapter refreshed.
	 */
	protected LoaderManager.LoaderCallbacks<Void> loaderCallbacks = new LoaderManager.LoaderCallbacks<Void>() {
		@Override
		public Loader<Void> onCreateLoader(int id, Bundle args) {
			return new PartnerLoader(PartnerListActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<Void> loader, Void data) {
			progressBar.setVisibility(View.GONE);
			refreshList();
			// Destroying the loader here is what lets the next startLoader call create a fresh
			// PartnerLoader and show the progress bar again.
			getLoaderManager().destroyLoader(loader.getId());
		}

		@Override
		public void onLoaderReset(Loader<Void> loader) {
			progressBar.setVisibility(View.GONE);
		}
	};

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			PLA_AdapterView.AdapterContextMenuInfo menuInfo = (PLA_AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// The context menu gives no SlideView, so null is passed, and deletePartner looks the
			// row up again after the reply.
			deletePartner(menuInfo.position, null);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fenronix_activity_partnerlist);

		initViews();
		bindListeners();
		startLoader();

		new BackgroundThread().start();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first display refreshes the adapter and
		// syncs partners as well as starting the loader.
		refreshList();
		syncPartners();

		super.onResume();
	}
}
