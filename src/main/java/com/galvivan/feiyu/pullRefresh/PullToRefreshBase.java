/*
 * Wraps one scrollable child view and turns vertical drags at its edges into refresh requests.
 * Touches are first seen in onInterceptTouchEvent; once checkPull decides a pull has started, the
 * container takes the gesture, and onTouchEvent updates the header or footer labels until release.
 * A release far enough away starts a refresh, sets the refreshing flag and calls the listener; all
 * touches are then ignored until the caller calls onRefreshComplete. Subclasses build the child
 * and tell whether it is at its top or bottom edge.
 */
package com.galvivan.feiyu.pullRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivan.feiyu.R;

/**
 * 下拉刷新/上拉加载的容器：在内容顶部下拉或底部上拉超过一定距离后松手，显示刷新中的头部或尾部并通知监听器
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called once per accepted release; getCurrentMode tells the handler which edge was pulled.
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * 刷新方式，数值与布局属性ptrMode的取值一致
	 */
	public enum Mode {
		/**
		 * BOTH is the bit-OR of the two single directions, and MANUAL_REFRESH_ONLY shows neither
		 * header nor footer, so no drag can start a pull in that mode.
		 */
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		/** 旧名称：下拉刷新 */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		private final int value;

		Mode(int value) {
			this.value = value;
		}

		/**
		 * Any unknown value, for example 5, falls back to PULL_FROM_START instead of failing.
		 */
		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.value == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * The directions the user may pull in; they are checked only when a new pull starts, so
	 * changing them mid-gesture has no effect on the current pull.
	 */
	private Mode mode;
	/**
	 * Keeps the last refresh direction after onRefreshComplete; it is null until the first
	 * refresh.
	 */
	private Mode currentMode;
	/** 正在拉动的方向，没有拉动时为null */
	private Mode pullingFrom;
	/**
	 * While true, both touch handlers refuse events, so only onRefreshComplete can end a refresh.
	 */
	private boolean refreshing;
	/**
	 * The Y position at the down event; every later distance, including the refresh threshold, is
	 * measured from here.
	 */
	private float downY;
	private final float touchSlop;
	/**
	 * 60 dp in pixels; on a density-2 screen it is 120 px.
	 */
	private final float refreshDistance;
	private final T refreshableView;
	private OnRefreshListener<T> onRefreshListener;
	protected final LoadingLayout headerLayout;
	protected final LoadingLayout footerLayout;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The ptrMode attribute defaults to PULL_FROM_START when the layout does not set it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode,
				Mode.PULL_FROM_START.value));
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = 60 * getResources().getDisplayMetrics().density;
		// Both loading layouts must exist before createRefreshableView runs on the next line,
		// because subclasses add them to the child view there.
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		// Called from this constructor before any subclass field initialisers have run, so
		// implementations must not depend on their own fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否在底部 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Affects only later pulls; a refresh already running continues.
	 */
	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/** 本次刷新的方向：PULL_FROM_START或PULL_FROM_END */
	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** 刷新完成，收起头部和尾部 */
	public final void onRefreshComplete() {
		// Clearing the flag lets the touch handlers accept gestures again; without this call the
		// view stays locked in the refreshing state.
		refreshing = false;
		headerLayout.reset();
		footerLayout.reset();
	}

	/** 同时设置头部和尾部的文字、图片 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// Returns a new proxy on every call, and each setter is applied to both the header and the
		// footer.
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				headerLayout.setPullLabel(label);
				footerLayout.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				headerLayout.setRefreshingLabel(label);
				footerLayout.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				headerLayout.setReleaseLabel(label);
				footerLayout.setReleaseLabel(label);
			}

			public void setTextTypeface(Typeface tf) {
				headerLayout.setTextTypeface(tf);
				footerLayout.setTextTypeface(tf);
			}

			public void setLoadingDrawable(Drawable drawable) {
				headerLayout.setLoadingDrawable(drawable);
				footerLayout.setLoadingDrawable(drawable);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				headerLayout.setLastUpdatedLabel(label);
				footerLayout.setLastUpdatedLabel(label);
			}
		};
	}

	/**
	 * 记录按下的位置；移动超过touchSlop时，若方向和位置允许则开始拉动
	 */
	private boolean checkPull(MotionEvent event) {
		// A new down event clears any earlier direction, so every gesture is judged afresh.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pullingFrom = null;
		} else if (pullingFrom == null && event.getAction() == MotionEvent.ACTION_MOVE) {
			// The direction is chosen only once per gesture, on the first move past the slop;
			// later moves keep it even if the finger reverses.
			float dy = event.getY() - downY;
			// For example, with a slop of 16 px, a 20 px downward move at the top of the list
			// starts a header pull, while the same move in PULL_FROM_END mode starts nothing.
			if (dy > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
				pullingFrom = Mode.PULL_FROM_START;
			} else if (dy < -touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
				pullingFrom = Mode.PULL_FROM_END;
			}
		}
		return pullingFrom != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returns true from the first move that starts a pull, taking the rest of the gesture away
		// from the child view.
		return !refreshing && checkPull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		if (!checkPull(event)) {
			// Returning true on down keeps the rest of the gesture coming to this view when the
			// child did not consume it.
			return event.getAction() == MotionEvent.ACTION_DOWN;
		}
		LoadingLayout layout = pullingFrom == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		// Measured from the down position, so the slop counts toward the distance: with downY 100
		// and a 120 px threshold, a finger at 220 or beyond is far enough.
		boolean farEnough = Math.abs(event.getY() - downY) >= refreshDistance;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Only the label changes here; the arrow and text are shown, but the layout does not
			// follow the finger.
			layout.pull(farEnough);
			break;
		case MotionEvent.ACTION_UP:
			if (farEnough) {
				// Set before the listener is called so the handler can read the direction through
				// getCurrentMode.
				currentMode = pullingFrom;
				refreshing = true;
				layout.refreshing();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else {
				layout.reset();
			}
			// Cleared so a stray move before the next down event cannot continue this pull.
			pullingFrom = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never triggers a refresh, whatever the distance.
			layout.reset();
			pullingFrom = null;
			break;
		}
		return true;
	}

	/**
	 * 头部或尾部：箭头、进度、提示文字和最后更新时间
	 */
	protected static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		/**
		 * Header and footer inflate the same layout resource; only their default labels differ.
		 */
		private final View inner;
		private final ImageView image;
		private final ProgressBar progress;
		private final TextView text;
		private final TextView subText;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;

		LoadingLayout(Context context, boolean header) {
			super(context);
			inner = LayoutInflater.from(context).inflate(
					R.layout.pull_to_refresh_header_vertical, this, false);
			addView(inner);
			image = (ImageView) inner.findViewById(R.id.pull_to_refresh_image);
			progress = (ProgressBar) inner.findViewById(R.id.pull_to_refresh_progress);
			text = (TextView) inner.findViewById(R.id.pull_to_refresh_text);
			subText = (TextView) inner.findViewById(R.id.pull_to_refresh_sub_text);
			pullLabel = context.getString(header ? R.string.pull_to_refresh_pull_label
					: R.string.pull_to_refresh_from_bottom_pull_label);
			releaseLabel = context.getString(header ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_from_bottom_release_label);
			refreshingLabel = context.getString(header ? R.string.pull_to_refresh_refreshing_label
					: R.string.pull_to_refresh_from_bottom_refreshing_label);
			// Starts hidden, so the list shows no header or footer content until a pull begins.
			reset();
		}

		/**
		 * True means the finger is past the refresh distance, which shows the release label in
		 * place of the pull label.
		 */
		void pull(boolean release) {
			inner.setVisibility(VISIBLE);
			image.setVisibility(VISIBLE);
			progress.setVisibility(GONE);
			text.setText(release ? releaseLabel : pullLabel);
		}

		void refreshing() {
			inner.setVisibility(VISIBLE);
			image.setVisibility(GONE);
			progress.setVisibility(VISIBLE);
			text.setText(refreshingLabel);
		}

		/**
		 * Only the inner content is hidden; the frame itself stays attached to the list.
		 */
		void reset() {
			inner.setVisibility(GONE);
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}

		public void setTextTypeface(Typeface tf) {
			text.setTypeface(tf);
			subText.setTypeface(tf);
		}

		public void setLoadingDrawable(Drawable drawable) {
			image.setImageDrawable(drawable);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			subText.setText(label);
			// A null label hides the second line, and any other value shows it.
			subText.setVisibility(label == null ? GONE : VISIBLE);
		}
	}
}
