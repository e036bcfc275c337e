/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), written
 * from its callers in this tree. A vertical layout holding the refreshable view. It watches the
 * touches passing through it: a drag down while the view is scrolled to its start (or, in Mode.BOTH,
 * a drag up while at its end) shows the header (footer) label, and releasing after a drag of at
 * least PULL_DISTANCE_DP starts a refresh, which calls the OnRefreshListener2. The label stays on
 * "refreshing" until onRefreshComplete(). The subclass places the header and footer.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** Only a pull down from the start refreshes (the default). */
		PULL_FROM_START,
		/** A pull down from the start and a pull up from the end both refresh. */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final float PULL_DISTANCE_DP = 48f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final FrameLayout mHeaderFrame;
	private final FrameLayout mFooterFrame;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	/** The layout being pulled: null, mHeaderLayout or mFooterLayout. */
	private LoadingLayout mPulled;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mHeaderFrame = new FrameLayout(context);
		mHeaderFrame.addView(mHeaderLayout);
		mFooterFrame = new FrameLayout(context);
		mFooterFrame.addView(mFooterLayout);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view is scrolled fully to its start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view is scrolled fully to its end. */
	protected abstract boolean isReadyForPullEnd();

	/** The header's frame; it has no height while no pull or refresh is shown. */
	protected final View getHeaderFrame() {
		return mHeaderFrame;
	}

	/** The footer's frame; it has no height while no pull or refresh is shown. */
	protected final View getFooterFrame() {
		return mFooterFrame;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Returns the labels of the header (includeStart) and/or the footer (includeEnd) as one
	 * ILoadingLayout.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.mPullLabel = label;
				if (includeEnd) mFooterLayout.mPullLabel = label;
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.mRefreshingLabel = label;
				if (includeEnd) mFooterLayout.mRefreshingLabel = label;
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.mReleaseLabel = label;
				if (includeEnd) mFooterLayout.mReleaseLabel = label;
			}
		};
	}

	/**
	 * Shows the header as refreshing and, once the current message has run, calls
	 * onPullDownToRefresh. Does nothing while a refresh is running.
	 */
	public final void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderLayout.showLabel(mHeaderLayout.mRefreshingLabel);
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnRefreshListener2 != null) {
					mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	/** Ends the running refresh and hides its label. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.hide();
		mFooterLayout.hide();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mRefreshing) {
			float dy = ev.getY() - mDownY;
			boolean farEnough = Math.abs(dy) >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulled = null;
				break;
			case MotionEvent.ACTION_MOVE:
				LoadingLayout pulled = null;
				if (dy > 0 && isReadyForPullStart()) {
					pulled = mHeaderLayout;
				} else if (dy < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
					pulled = mFooterLayout;
				}
				if (mPulled != null && mPulled != pulled) {
					mPulled.hide();
				}
				mPulled = pulled;
				if (pulled != null) {
					pulled.showLabel(farEnough ? pulled.mReleaseLabel : pulled.mPullLabel);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mPulled != null && farEnough) {
					startRefresh(mPulled);
				} else if (mPulled != null) {
					mPulled.hide();
				}
				mPulled = null;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mPulled != null) {
					mPulled.hide();
				}
				mPulled = null;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(LoadingLayout layout) {
		mRefreshing = true;
		layout.showLabel(layout.mRefreshingLabel);
		if (mOnRefreshListener2 == null) {
			return;
		}
		if (layout == mHeaderLayout) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	/** A label row, hidden until a pull or refresh shows it. */
	static final class LoadingLayout extends TextView {
		CharSequence mPullLabel = "Pull to refresh";
		CharSequence mReleaseLabel = "Release to refresh";
		CharSequence mRefreshingLabel = "Refreshing...";

		LoadingLayout(Context context) {
			super(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setGravity(android.view.Gravity.CENTER);
			setVisibility(View.GONE);
		}

		void showLabel(CharSequence label) {
			setText(label);
			setVisibility(View.VISIBLE);
		}

		void hide() {
			setVisibility(View.GONE);
		}
	}
}
