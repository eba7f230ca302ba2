/*
 * Lets the user pick a subtitle line, or type one and translate it, and return it to the calling
 * screen. onCreate builds a tab pager of MovieFragment pages from fixed categories, and
 * Get_subtitle_type later appends the server's categories and rebinds the pager. Action bar search
 * text drives Get_subtitle_search, which fills the pull-to-refresh list one page at a time. A list
 * tap or the post button puts a MovieBean in an Intent, sets result code
 * FilmsActivity.REQUEST_MOIVE and finishes. The language buttons send the typed text to
 * Get_baidu_tr, which writes the reply into the second field.
 */
package com.mirelia.camera.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mirelia.camera.MyApplication;
import com.mirelia.camera.Util;
import com.mirelia.camera.adapter.ListAdapter;
import com.mirelia.camera.bean.MovieBean;
import com.mirelia.camera.bean.MovieTypeBean;
import com.mirelia.camera.fragment.MovieFragment;
import com.mirelia.camera.http.ApiSet;
import com.mirelia.camera.http.BaseAsyncHttpCallBack;
import com.peldevo.mirelia.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kennyc.view.MultiStateView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import flydroid.app.FlyActivity;
import flydroid.widget.ActionBar.ActionBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class MovieActivity extends FlyActivity {

	@InjectView(id = R.id.editInput)
	EditText editInput;// 原文

	@InjectView(id = R.id.edittrInput)
	EditText edittrInput;// 译文

	@InjectView(id = R.id.multiStateView)
	MultiStateView multiStateView;

	@InjectView(id = R.id.layoutsearch)
	LinearLayout layoutsearch;

	/**
	 * Every view with click = "toIclick" is told apart inside toIclick by its view id.
	 */
	@InjectView(click = "toIclick", id = R.id.post)
	TextView post;// 返回

	@InjectView(id = R.id.view_pager)
	ViewPager mViewPager;

	@InjectView(click = "toIclick", id = R.id.search)
	TextView search;

	@InjectView(click = "toIclick", id = R.id.edittrInputclear)
	ImageView edittrInputclear;

	@InjectView(click = "toIclick", id = R.id.editMobileInputclear)
	ImageView editMobileInputclear;// 原文清除

	@InjectView(click = "toIclick", id = R.id.japan)
	ImageView japan;

	@InjectView(click = "toIclick", id = R.id.english)
	ImageView english;

	@InjectView(click = "toIclick", id = R.id.korea)
	ImageView korea;

	@InjectView(click = "toIclick", id = R.id.france)
	ImageView france;

	/**
	 * Used only in onPageSelected, to fire "event_moviefragment" with the chosen tab's type.
	 */
	@Inject
	EventBus bus;

	SmartTabLayout viewPagerTab;
	/**
	 * Index i here must match pager position i, because onPageSelected reads this list by
	 * position; categories are therefore appended to it and to pages in the same order.
	 */
	ArrayList<MovieTypeBean> listMovieTypeBeansBean = new ArrayList<MovieTypeBean>();

	/**
	 * Bundle key for the outer layout's scroll offset, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityContentView(R.layout.activity_movie);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		View header = findViewById(R.id.header);
	
		mViewPager.setOffscreenPageLimit(1);
		viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

		// Ten fixed categories come first, so they keep positions 0 to 9 after server categories
		// are appended.
		listMovieTypeBeansBean.add(new MovieTypeBean("17","最新加入"));
		listMovieTypeBeansBean.add(new MovieTypeBean("19","汪国真诗选"));
		listMovieTypeBeansBean.add(new MovieTypeBean("1","伤感"));
		listMovieTypeBeansBean.add(new MovieTypeBean("2","爱情"));
		listMovieTypeBeansBean.add(new MovieTypeBean("3","搞笑"));
		listMovieTypeBeansBean.add(new MovieTypeBean("4","励志"));
		listMovieTypeBeansBean.add(new MovieTypeBean("5","经典"));
		listMovieTypeBeansBean.add(new MovieTypeBean("6","佳句"));
		listMovieTypeBeansBean.add(new MovieTypeBean("7","诗词"));
		listMovieTypeBeansBean.add(new MovieTypeBean("8","歌词"));


		pages = new FragmentPagerItems(this);
		// Each page gets its MovieTypeBean in extras under "MovieTypeBean", and getType() is used
		// as the tab title.
		for (int i = 0; i < listMovieTypeBeansBean.size(); i++) {
			Bundle extras = new Bundle();
			extras.putSerializable("MovieTypeBean", listMovieTypeBeansBean.get(i));
			pages.add(FragmentPagerItem.of(listMovieTypeBeansBean.get(i).getType(),
					MovieFragment.class,extras));
		}

		adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
		mViewPager.setAdapter(adapter);

		viewPagerTab.setViewPager(mViewPager);

		viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {

				 bus.fireEvent("event_moviefragment",listMovieTypeBeansBean.get(position).getType());
			}
		});

		mScrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		mScrollableLayout.setDraggableView(viewPagerTab);

		// The outer layout asks the adapter about the currently shown page, so it gives up the
		// drag only when that page can still scroll in that direction.
		mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

			@Override
			public boolean canScrollVertically(int direction) {
				return adapter.canScrollVertically(mViewPager.getCurrentItem(), direction);
			}
		});

		mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// Tabs stay in place until the layout reaches maxY, then move by the overshoot,
				// for example maxY 300 and y 320 give 20. The header moves at half speed using
				// integer division, so y 151 gives 75.
				float tabsTranslationY = 0;
				if (y < maxY) {
					tabsTranslationY = .0f;
				} else {
					tabsTranslationY = y - maxY;
				}
				viewPagerTab.setTranslationY(tabsTranslationY);
				header.setTranslationY(y / 2);
			}
		});

		if (savedInstanceState != null) {
			final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
			// post delays the scroll until queued layout work has run, so the restored offset is
			// applied to a measured layout.
			mScrollableLayout.post(new Runnable() {
				@Override
				public void run() {
					mScrollableLayout.scrollTo(0, y);
				}
			});
		}

		  mActionBarView = (ActionBarView) findViewById(R.id.actionbarview);
		  // The back key reverses what R.id.search in toIclick does: the scrollable layout fades
		  // in and the search panel fades out.
		  mActionBarView.showBackKey(true, new ActionBarView.OnBackKeyItemClick() {
							@Override
							public void onBackKeyItemClick() {

								  Util.fadeIn(mScrollableLayout);
								  Util.fadeOut(layoutsearch);
							}
						});
		  mActionBarView.setTitle("台词搜索");
		  mActionBarView.setBackgroundResource(R.drawable.hw_actionbar_background);
		  mActionBarView.enableSearchView(true);
		  mActionBarView.setQuery("心所想,搜直达");
		  mActionBarView.setQueryHint("心所想,搜直达");
		  // Submitting and every non-empty text change both start a new search from page 1. Typing
		  // "ab" sends two requests, and searchRequest lets only the second one's reply fill the
		  // list. Returning false keeps the search view's default handling.
		  mActionBarView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
							@Override
							public boolean onQueryTextSubmit(String query) {

								if (query != null && query.length() > 0){
									qString = query;
									Get_subtitle_search(qString, true);
								}
								return false;
							}

							@Override
							public boolean onQueryTextChange(String query) {
								if (query != null && query.length() > 0){
									qString = query;
									Get_subtitle_search(qString, true);
								}
								return false;
							}
						});
		  mActionBarView.setOnCloseListener(new SearchView.OnCloseListener() {
							@Override
							public boolean onClose() {
								return false;
							}
						});
		  mActionBarView.setSearchViewListener(new ActionBarView.ActionBarSearchViewListener() {
							  @Override
							  public void doTextChanged(CharSequence s) {
							  }

							  @Override
							  public void startInAnimation(int i) {
							  }

							  @Override
							  public void startOutAnimation(int i) {
							  }
						  });

		 // The list starts empty; rows are only added by Get_subtitle_search.
		 List<MovieBean> mItems = new ArrayList<MovieBean>();
		 mAdapter = new ListAdapter(this, mItems);
		 mListView = mPullRefreshListView.getRefreshableView();
		 mListView.setAdapter(mAdapter);


		// The list's position count includes the pull-to-refresh header row, so position-1 is the
		// adapter index. A tap the adapter can't resolve throws, and the catch keeps the activity
		// open.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			try {
				Intent it = new Intent();
				it.putExtra("MovieBean",mAdapter.getItem(position-1) );
				setResult(FilmsActivity.REQUEST_MOIVE,it);
				finish();
			} catch (Exception e) {
				return;
			}
		}
	});


	// A pull stamps the current time as the last-updated label and asks for the next page of
	// qString. Before any search, qString is "".
	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			String label = DateUtils.formatDateTime(MovieActivity.this.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			Get_subtitle_search(qString, false);
		}
	});

	mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {

		}
	});

	// Appends the server's categories to the fixed tabs.
	Get_subtitle_type();
	}

	/**
	 * The scroll offset saved here is restored through post in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
		super.onSaveInstanceState(outState);
	}

	ListAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private ActionBarView mActionBarView;

	/**
	 * Latest non-empty query, reused by pull-to-refresh for its next page.
	 */
	String qString = "";
	/**
	 * 1-based page number of the current query.
	 */
	int offset = 1;
	/** Counts the search calls; only the newest one's answer reaches the list. */
	int searchRequest = 0;
	/**
	 * issearch true starts a new query: clear the list, request page 1 and show the loading state.
	 * false appends the next page. Only a failed new search shows the error view; a failed page
	 * is asked for again by the next pull.
	 */
	private void Get_subtitle_search(final String key,final boolean issearch) {
		// The list is cleared before the request goes out, so results from the previous query
		// don't stay on screen while the new one loads.
		if (issearch == true) {
			 offset=1;
			 mAdapter.remove();
		}else {
			// The page number moves forward before the request. If it fails, onFailure rolls it
			// back, for example 3 back to 2, so the next pull asks for 3 again.
			offset++;
		}

		// The callbacks keep this number and compare it with the field. Any newer call makes them
		// differ, and the older reply is then ignored.
		final int request = ++searchRequest;
		ApiSet.subtitle_search(key,offset,new BaseAsyncHttpCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				if (issearch == true)
				{
					multiStateView.setViewState(MultiStateView.ViewState.LOADING);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
													byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if (request != searchRequest)
					return;
				try {
					// result is the inherited field read after super.onSuccess runs.
					JSONObject object = new JSONObject(result);
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					// The reply is expected to hold data.subtitles as an array. A parse error is
					// printed and the list stays as it was, but the view still switches to
					// CONTENT.
					JSONArray tableSetlist = object.getJSONObject("data").getJSONArray("subtitles");
					List<MovieBean> listBean = gson.fromJson(tableSetlist.toString(), new TypeToken<List<MovieBean>>() {}.getType());
					// An empty page shows a toast and still goes through mAdapter.add, which
					// leaves the list unchanged.
					if (listBean.size() ==0)
					{
						MyApplication.makeToast("没台词了，只能帮你到这里了！");
					}
					mAdapter.add(listBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
														byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				if (request != searchRequest)
					return;
				if (issearch == true)
				{
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}else {
					offset--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs for stale replies too, so the refresh indicator always stops.
				mPullRefreshListView.onRefreshComplete();
			}

		});

	}

	private ScrollableLayout mScrollableLayout;
	FragmentPagerItemAdapter adapter;

	public static MovieActivity movieActivity;

	FragmentPagerItems pages;


	/**
	 * Parses data.subtitles into MovieTypeBean items and appends each one to both
	 * listMovieTypeBeansBean and pages, keeping their positions aligned. It then builds a new
	 * adapter and binds pager and tabs again. Errors are printed and the fixed tabs stay as they
	 * were.
	 */
	private void Get_subtitle_type() {

		ApiSet.subtitle_type(new BaseAsyncHttpCallBack() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
														byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				System.out.println(result);
				try {

					JSONObject object = new JSONObject(result);
					Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

					JSONArray tableSetlist = object.getJSONObject("data").getJSONArray("subtitles");
					List<MovieTypeBean> listBean = gson.fromJson(tableSetlist.toString(), new TypeToken<List<MovieTypeBean>>() {}.getType());
					for (int i = 0; i < listBean.size(); i++) {
						listMovieTypeBeansBean.add(listBean.get(i));
						Bundle extras = new Bundle();
						extras.putSerializable("MovieTypeBean", listBean.get(i));
						pages.add(FragmentPagerItem.of(listBean.get(i).getType(),
								MovieFragment.class, extras));
					}

					// The field is replaced, so the scroll delegate from onCreate, which reads
					// adapter each time it is called, asks the new adapter.
					adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);


					mViewPager.setAdapter(adapter);

					// Each binding adds the tab strip's own page listener; the old one goes first, or a
					// selected page would fire its event twice.
					mViewPager.clearOnPageChangeListeners();
					viewPagerTab.setViewPager(mViewPager);

					// The tab strip is set again as the drag handle after its pager is rebound.
					mScrollableLayout.setDraggableView(viewPagerTab);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
														byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	/**
	 * con must arrive already URL-encoded, and lan is the target language code that toIclick
	 * sends. The first "dst" of "trans_result" goes into edittrInput. An empty array or a parse
	 * error writes the failure text instead. A network failure leaves the field unchanged.
	 */
	private void Get_baidu_tr(final String con,final String lan) {

		ApiSet.baidu_tr(con, lan, new BaseAsyncHttpCallBack() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
														byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

			try {
					JSONObject object = new JSONObject(result);
				JSONArray tableSetlist = object.getJSONArray("trans_result");
				if (tableSetlist.length() > 0) {
					edittrInput.setText(tableSetlist.getJSONObject(0).getString("dst"));
				} else {
					edittrInput.setText("翻译失败！");
				}
			} catch (Exception e) {
				edittrInput.setText("翻译失败！");
				e.printStackTrace();
			}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
														byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	/**
	 * Dispatches on view id. The four language cases run the same check and differ only in the
	 * code passed to Get_baidu_tr.
	 */
	public void toIclick(View v) {
		String con="";
		switch (v.getId()) {
			case R.id.search:
				Util.fadeIn(layoutsearch);
				Util.fadeOut(mScrollableLayout);
				break;
			case R.id.editMobileInputclear:
				editInput.setText("");
				break;
			case R.id.japan:
				try {
					// Empty input encodes to "", which shows a toast and sends no request.
					con = URLEncoder.encode(editInput.getText().toString(), "UTF-8");
					if (con.equals("")) {
						MyApplication.makeToast("没台词，就全靠演技了，办不到啊！");
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Get_baidu_tr(con,"jp");
				break;
			case R.id.english:
				try {
					con = URLEncoder.encode(editInput.getText().toString(), "UTF-8");
					if (con.equals("")) {
						MyApplication.makeToast("没台词，就全靠演技了，办不到啊！");
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Get_baidu_tr(con,"en");
				break;
			case R.id.korea:
				try {
					con = URLEncoder.encode(editInput.getText().toString(), "UTF-8");
					if (con.equals("")) {
						MyApplication.makeToast("没台词，就全靠演技了，办不到啊！");
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Get_baidu_tr(con,"kor");
				break;
			case R.id.france:
				try {
					con = URLEncoder.encode(editInput.getText().toString(), "UTF-8");
					if (con.equals("")) {
						MyApplication.makeToast("没台词，就全靠演技了，办不到啊！");
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Get_baidu_tr(con,"fra");
				break;
			// The encoded text is only used to test for empty input. The bean holds the raw texts:
			// editInput as SubtitleCN and edittrInput as SubtitleEN. It is returned with the same
			// result code as a list tap.
			case R.id.post:
				try {
					String contentJC = URLEncoder.encode(editInput.getText().toString(), "UTF-8");
					if (contentJC.equals("")) {
						MyApplication.makeToast("没台词！");
						return;
					}

					MovieBean movieBean = new MovieBean();
					movieBean.setSubtitleCN(editInput.getText().toString());
					movieBean.setSubtitleEN(edittrInput.getText().toString());

					Intent it = new Intent();
					it.putExtra("MovieBean",movieBean );
					setResult(FilmsActivity.REQUEST_MOIVE,it);
					finish();

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				break;
			case R.id.edittrInputclear:
				edittrInput.setText("");
				break;
			default:
				break;
		}
	}

}
