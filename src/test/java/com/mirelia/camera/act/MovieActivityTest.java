/*
 * Drives MovieActivity in Robolectric against a local HTTP server from StandInServer and checks
 * several screen behaviours: category tabs load pages of subtitle lines, pulling up appends the
 * next page, search lists matches, the translate buttons fill the second field, and tapping or
 * posting a line finishes the activity with a MovieBean result. Every test gets a fresh server and
 * a fresh activity, and ApiSet.address points at that server. The helpers share one pattern: act
 * on a view, then poll the main looper with waitFor until the answer from the background has been
 * shown.
 */
package com.mirelia.camera.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelia.camera.bean.MovieBean;
import com.mirelia.camera.bean.MovieTypeBean;
import com.mirelia.camera.http.ApiSet;
import com.peldevo.mirelia.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    private HttpServer server;
    private ActivityController<MovieActivity> controller;
    private MovieActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port. ApiSet.address is set before the activity is
        // built, so every request the screen sends from onCreate onward reaches this server.
        server = StandInServer.start(0);
        ApiSet.address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        controller = Robolectric.buildActivity(MovieActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // The activity is destroyed while the server can still answer, and only then does the
        // server stop, with no grace delay.
        controller.destroy();
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (answers and timers arrive meanwhile). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round runs the main looper's pending work, where answers and timers are delivered,
        // and then sleeps 20 ms. The limit is 300 rounds, about 6 s. The final assert turns a
        // timeout into a test failure instead of a silent return.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Scrolls to the end of the list and pulls it up by a finger's drag. */
    private static void pull(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Adapter counts in these tests include one header row and one footer row, which is why
        // they subtract 2. With n lines the count is n + 2, so count - 2 = n is the last data row.
        // The 100 ms idle lets the list lay out after the jump.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp. The finger goes down at y = 300, moves up in 10 px steps
        // to y = 0, then lifts: a 300 px upward drag at the bottom end of the list.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 290; y >= 0; y -= 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    private static MovieBean line(ListView list, int row) {
        // Adding the header count makes row 0 the first data line rather than the header.
        return (MovieBean) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    /** Taps the row and returns the MovieBean handed back to the editor. */
    private MovieBean tap(ListView list, int row) {
        // The click uses the header-adjusted position, as the adapter does. The assertions require
        // that a tap finishes the activity with result code FilmsActivity.REQUEST_MOIVE and the
        // chosen line in the "MovieBean" extra.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getChildAt(position), position, position);
        assertTrue(activity.isFinishing());
        assertEquals(FilmsActivity.REQUEST_MOIVE, shadowOf(activity).getResultCode());
        return (MovieBean) shadowOf(activity).getResultIntent().getSerializableExtra("MovieBean");
    }

    private PullToRefreshListView pageList(String type) {
        // Pages are matched by the type in their "MovieTypeBean" argument. Fragments whose view
        // has not been created are skipped. When no page matches, the AssertionError names the
        // missing type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            MovieTypeBean bean = (MovieTypeBean) fragment.getArguments().getSerializable("MovieTypeBean");
            if (bean.getType().equals(type) && fragment.getView() != null) {
                return (PullToRefreshListView) fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void aSelectedTabLoadsItsCategoryPullAddsThePageAfterAndATapReturnsTheLine() throws Exception {
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        // The fixed ten, then the stand-in's two.
        waitFor(() -> tabs.getChildCount() == 12);

        // Index 10 is the first tab after the fixed ten. Its page, "电影", is expected to hold
        // exactly two lines.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(10);
        final ListView server = pageList("电影").getRefreshableView();
        waitFor(() -> server.getAdapter().getCount() - 2 == 2);
        assertEquals("全体注意，准备开拍！", line(server, 0).getSubtitleCN());

        // Tab 2 is the fixed "伤感" page. Its first page has 10 lines, and the pull brings 2 more,
        // so row 11 is the last line of the second page.
        pager.setCurrentItem(2);
        final ListView list = pageList("伤感").getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() - 2 == 10);
        assertEquals("雨停了，可你没有回来。", line(list, 0).getSubtitleCN());

        pull(pageList("伤感"));
        waitFor(() -> list.getAdapter().getCount() - 2 == 12);
        assertEquals("最后一班车，开走了。", line(list, 11).getSubtitleCN());
        assertEquals("The last bus has left.", line(list, 11).getSubtitleEN());

        // Layout work left over from the pull is run before the row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        MovieBean chosen = tap(list, 1);
        assertEquals("我把那张车票留到了今天。", chosen.getSubtitleCN());
        assertEquals("I have kept that ticket until today.", chosen.getSubtitleEN());
    }

    @Test
    public void aSearchListsMatchesPullAddsMoreAndATapReturnsOne() throws Exception {
        // Opening search swaps layoutsearch in and the tabbed scrollable_layout out.
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutsearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollable_layout).getVisibility());

        // Within actionbarview, child 2 is the SearchView and child 0 is the back key used further
        // down.
        SearchView searchView = (SearchView) ((ViewGroup) activity.findViewById(R.id.actionbarview)).getChildAt(2);
        final PullToRefreshListView results = (PullToRefreshListView) activity.findViewById(R.id.layoutsearch).findViewById(R.id.list);
        final ListView list = results.getRefreshableView();
        // Typed fast: the answer for "我" comes after "我们" was typed, and is dropped.
        searchView.setQuery("我", false);
        searchView.setQuery("我们", false);
        // After the count reaches 3, the 300 ms sleep and the idle give the late answer for "我"
        // time to arrive. The count staying at 3, with a "我们" line present, shows that the late
        // answer was discarded.
        waitFor(() -> list.getAdapter().getCount() - 2 == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount() - 2);
        assertTrue(line(list, 2).getSubtitleCN().contains("我们"));

        // "我" returns a full page of 10, each matching in either language. The pull adds 3 more,
        // for 13.
        searchView.setQuery("我", false);
        waitFor(() -> list.getAdapter().getCount() - 2 == 10);
        for (int i = 0; i < 10; i++) {
            assertTrue((line(list, i).getSubtitleCN() + line(list, i).getSubtitleEN()).contains("我"));
        }
        pull(results);
        waitFor(() -> list.getAdapter().getCount() - 2 == 13);

        // The action bar's back key brings the tabs back.
        ((ViewGroup) activity.findViewById(R.id.actionbarview)).getChildAt(0).performClick();
        // Going back hides the search list but keeps its rows, so row 12 can still be tapped
        // below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollable_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutsearch).getVisibility());

        // The tapped row's MovieBean must carry the same Chinese line that the list shows at that
        // row.
        assertEquals(line(list, 12).getSubtitleCN(), tap(list, 12).getSubtitleCN());
    }

    @Test
    public void translateFillsTheSecondLineAndPostReturnsThePair() throws Exception {
        final EditText source = (EditText) activity.findViewById(R.id.editInput);
        final EditText translation = (EditText) activity.findViewById(R.id.edittrInput);

        // With an empty source line, both the translate and post buttons answer with a toast and
        // do not finish.
        activity.findViewById(R.id.japan).performClick();
        assertEquals("没台词，就全靠演技了，办不到啊！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.post).performClick();
        assertEquals("没台词！", ShadowToast.getTextOfLatestToast());

        source.setText("我爱你");
        activity.findViewById(R.id.english).performClick();
        // The english button sends the source line to the server and fills edittrInput with the
        // answer.
        waitFor(() -> translation.getText().toString().equals("I love you"));

        // For a line the server cannot translate, the failure text goes into the translation field
        // rather than into a toast.
        source.setText("一句表里没有的话");
        activity.findViewById(R.id.korea).performClick();
        waitFor(() -> translation.getText().toString().equals("翻译失败！"));

        // The clear button empties only the source field. The new pair below is typed in by hand.
        activity.findViewById(R.id.editMobileInputclear).performClick();
        assertEquals("", source.getText().toString());
        source.setText("晚安");
        translation.setText("Good night");
        // Posting both filled fields returns them unchanged as one MovieBean, under the same
        // result code as a tapped row.
        activity.findViewById(R.id.post).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(FilmsActivity.REQUEST_MOIVE, shadowOf(activity).getResultCode());
        MovieBean pair = (MovieBean) shadowOf(activity).getResultIntent().getSerializableExtra("MovieBean");
        assertEquals("晚安", pair.getSubtitleCN());
        assertEquals("Good night", pair.getSubtitleEN());
    }
}
