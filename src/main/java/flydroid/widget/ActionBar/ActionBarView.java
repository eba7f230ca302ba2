/*
 * Builds a horizontal bar in code: a hidden back icon, a title, and a hidden search field that
 * takes the remaining width. The search field's text and focus events go through one internal
 * listener. That listener forwards them to the two listeners set from outside.
 */
package flydroid.widget.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.peldevo.lib.R;

/**
 * 界面顶部的标题栏：返回键、标题，以及可选的搜索框
 */
public class ActionBarView extends LinearLayout {

	/** 搜索框展开、收起时标题淡出淡入的时长（毫秒） **/
	private static final int ANIMATION_DURATION = 300;

	private final ImageView backKey;
	private final TextView title;
	private final SearchView searchView;

	/**
	 * May be null; submits and changes then report false, as if not handled.
	 */
	private SearchView.OnQueryTextListener queryTextListener;
	private ActionBarSearchViewListener searchViewListener;

	/**
	 * 返回键被点击
	 */
	public interface OnBackKeyItemClick {
		void onBackKeyItemClick();
	}

	/**
	 * 搜索框的文字变化，以及它获得焦点（展开）、失去焦点（收起）时的动画
	 */
	public interface ActionBarSearchViewListener {
		void doTextChanged(CharSequence s);

		void startInAnimation(int i);

		void startOutAnimation(int i);
	}

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		backKey = new ImageView(context);
		backKey.setImageResource(R.drawable.hw_actionbar_back_icon);
		backKey.setVisibility(GONE);
		addView(backKey, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// These padding values are raw pixels, not dp.
		title.setPadding(16, 0, 16, 0);
		addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		searchView = new SearchView(context);
		// Not iconified, so once visible the field shows as an open text box.
		searchView.setIconifiedByDefault(false);
		searchView.setVisibility(GONE);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return queryTextListener != null && queryTextListener.onQueryTextSubmit(query);
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Each change goes first to searchViewListener, then to queryTextListener, whose
				// answer is returned.
				if (searchViewListener != null) {
					searchViewListener.doTextChanged(newText);
				}
				return queryTextListener != null && queryTextListener.onQueryTextChange(newText);
			}
		});
		searchView.setOnQueryTextFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 展开时让出标题的位置
				title.setVisibility(hasFocus ? GONE : VISIBLE);
				if (searchViewListener != null) {
					if (hasFocus) {
						// The listener gets the same 300 ms whether focus is gained or lost.
						searchViewListener.startInAnimation(ANIMATION_DURATION);
					} else {
						searchViewListener.startOutAnimation(ANIMATION_DURATION);
					}
				}
			}
		});
		// 深色标题栏上用浅色文字
		TextView query = (TextView) searchView.findViewById(
				context.getResources().getIdentifier("android:id/search_src_text", null, null));
		// The text box is looked up by its framework id name; if it is not found, its colors are
		// left as they are.
		if (query != null) {
			query.setTextColor(Color.WHITE);
			query.setHintTextColor(Color.LTGRAY);
		}
		// Width 0 with weight 1 lets the field fill what the back icon and title leave.
		addView(searchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * 显示或隐藏返回键
	 * 
	 * @param show
	 * @param click 点击返回键时调用
	 */
	public void showBackKey(boolean show, final OnBackKeyItemClick click) {
		backKey.setVisibility(show ? VISIBLE : GONE);
		// A listener is set even when hiding; with a null click, taps do nothing.
		backKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (click != null) {
					click.onBackKeyItemClick();
				}
			}
		});
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	/**
	 * 显示或隐藏搜索框
	 */
	public void enableSearchView(boolean enable) {
		searchView.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * 设置搜索框里的文字（不提交）
	 */
	public void setQuery(CharSequence query) {
		// false sets the text without submitting it.
		searchView.setQuery(query, false);
	}

	public void setQueryHint(CharSequence hint) {
		searchView.setQueryHint(hint);
	}

	public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
		// Takes effect for later events with no need to reattach, since the internal listener
		// reads this field each time.
		queryTextListener = listener;
	}

	public void setOnCloseListener(SearchView.OnCloseListener listener) {
		// Unlike the text listener, this one is passed straight to the search view.
		searchView.setOnCloseListener(listener);
	}

	public void setSearchViewListener(ActionBarSearchViewListener listener) {
		searchViewListener = listener;
	}
}
