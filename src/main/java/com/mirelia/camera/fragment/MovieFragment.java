/*
 * Shows one tab's list of movie subtitle lines, picked by the MovieTypeBean in the fragment
 * arguments, and hands the tapped MovieBean back to the calling activity as its result. Rows
 * arrive in pages from two endpoints. The "首页" tab loads new lines at once. Other tabs load their
 * category only after a matching event, which passes through a one-second timer and a handler.
 * Both loaders share one page counter and one adapter: a fresh load resets to page 1 and clears
 * the rows, and each pull appends the next page, while a multi-state view switches between
 * loading, error and content.
 */
package com.mirelia.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirelia.camera.MyApplication;
import com.mirelia.camera.act.FilmsActivity;
import com.mirelia.camera.adapter.ListAdapter;
import com.mirelia.camera.bean.MovieBean;
import com.mirelia.camera.bean.MovieTypeBean;
import com.mirelia.camera.http.ApiSet;
import com.mirelia.camera.http.BaseAsyncHttpCallBack;
import com.peldevo.mirelia.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kennyc.view.MultiStateView;

import flydroid.app.FlyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class MovieFragment extends FlyFragment implements CanScrollVerticallyDelegate {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated unattached, and it must hold the multiStateView and list ids that
        // onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_movie, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry a MovieTypeBean under this key, because the type checks below
        // and in the loaders read it without a null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMovieTypeBean = (MovieTypeBean) bundle.getSerializable("MovieTypeBean");
        }
        multiStateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.list);
        mListView = mPullRefreshListView.getRefreshableView();
        // The adapter is built over mItems, and both loaders change the rows only through the
        // adapter's add and remove.
        mAdapter = new ListAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                try {
                    Intent intent = new Intent();
                    // The refreshable list puts one header row before the items, so position 1 is
                    // adapter item 0; any exception here leaves the screen open.
                    intent.putExtra("MovieBean", mAdapter.getItem(position - 1));
                    // FilmsActivity.REQUEST_MOIVE is passed as the result code, and the activity
                    // closes right after so the caller receives the chosen MovieBean.
                    getActivity().setResult(FilmsActivity.REQUEST_MOIVE, intent);
                    getActivity().finish();
                } catch (Exception e) {

                }

            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Appends the tab's next page: the newest lines on "首页", else its category's.
                if (mMovieTypeBean.getType().equals("首页")) {
                    Get_new_subtitles(mMovieTypeBean.getId(), false);
                } else {
                    Get_subtitle_category(mMovieTypeBean.getId(), false);
                }

            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // Only the "首页" tab loads on creation; every other tab stays empty until onEvent sees its
        // own type.
        if (mMovieTypeBean.getType().equals("首页")) {
            Get_new_subtitles(mMovieTypeBean.getId(), true);
        }
    }

    private PullToRefreshListView mPullRefreshListView;
    ListAdapter mAdapter;
    List<MovieBean> mItems = new ArrayList<>();
    ListView mListView;
    MovieTypeBean mMovieTypeBean;
    /**
     * One Timer serves every event, so all scheduled tasks run one after another on its single
     * background thread.
     */
    private final Timer timer = new Timer();
    /**
     * Holds the most recently scheduled task; each matching event replaces it with a new one.
     */
    private TimerTask task;

    /**
     * Reloads this tab's category one second after an event naming its type.
     */
    @OnEvent(name = "event_moviefragment", onBefore = true, ui = true)
    public void onEvent(String type) {
        // The "首页" tab ignores these events, and other tabs react only when the event names their
        // own type.
        if (!mMovieTypeBean.getType().equals("首页")) {
            if (mMovieTypeBean.getType().equals(type)) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread must not touch views, so it passes the work to
                        // mHandler, which runs on the thread that created this fragment.
                        Message message = new Message();
                        message.obj = mMovieTypeBean.getType();
                        mHandler.sendMessage(message);
                    }
                };
                // For example, an event at time t schedules the reload for t plus 1000 ms.
                timer.schedule(task, 1000);
            }
        }
    }

    /**
     * The callback ignores msg.obj and always does a fresh category load, which resets the page
     * and clears the list.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Get_subtitle_category(mMovieTypeBean.getId(), true);
            return true;
        }
    });

    MultiStateView multiStateView;
    /**
     * Page number shared by both loaders: a fresh load sets 1, and a pull adds 1 before the
     * request. So after the first load it is 1, a pull asks for 2, a failure puts it back to 1,
     * and the next pull asks for 2 again.
     */
    int offset = 1;

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until onViewCreated has found the list, so the outer scroll container
        // keeps the gesture.
        return mListView != null && mListView.canScrollVertically(direction);
    }

    private void Get_subtitle_category(String id, final boolean issearch) {
        if (issearch) {
            offset = 1;
            // A fresh load empties the adapter before the request goes out, so page 1 replaces the
            // old rows rather than being appended to them.
            mAdapter.remove();
        } else {
            offset++;
        }
        ApiSet.subtitle_category(id, offset, new BaseAsyncHttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // Only a fresh load shows the loading state; a pull keeps the current rows visible
                // while the spinner runs.
                if (issearch)
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    // Reads the array at data.subtitles from the callback's result, and Gson maps
                    // each element to a MovieBean using the date pattern set below.
                    JSONArray tableSetlist = new JSONObject(result).getJSONObject("data").getJSONArray("subtitles");
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    Gson mGson = gsonb.create();
                    List<MovieBean> listBean =
                            mGson.fromJson(tableSetlist.toString(), new TypeToken<List<MovieBean>>() {
                            }.getType());
                    // An empty page shows a toast, and the empty list is still passed to add.
                    if (listBean.size() == 0) {
                        MyApplication.makeToast("没台词了，臣妾只能帮你到这里了！");
                    }
                    mAdapter.add(listBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Content is shown even when parsing threw, since the catch only prints the trace.
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failed page load leaves the rows already shown in place, and the next pull
                // asks for the same page again.
                if (issearch)
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                else
                    offset--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator after success and after failure alike.
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    private void Get_new_subtitles(String id, final boolean issearch) {
        try {
            // Blocks the calling thread for one second before the page counter changes; an
            // interrupt only prints its trace, and the load goes on.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (issearch) {
            offset = 1;
            mAdapter.remove();
        } else {
            offset++;
        }
        // This request sends only the page offset; its success and failure handling matches the
        // category loader above.
        ApiSet.new_subtitles(offset, new BaseAsyncHttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                if (issearch)
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    JSONArray tableSetlist = new JSONObject(result).getJSONObject("data").getJSONArray("subtitles");
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                    Gson mGson = gsonb.create();
                    List<MovieBean> listBean =
                            mGson.fromJson(tableSetlist.toString(), new TypeToken<List<MovieBean>>() {
                            }.getType());
                    if (listBean.size() == 0) {
                        MyApplication.makeToast("没台词了，臣妾只能帮你到这里了！");
                    }
                    mAdapter.add(listBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (issearch)
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                else
                    offset--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }
}
