package com.renvitro.medical.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.renvitro.medical.common.UIHelper;

import com.renvitro.medical.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示 VISIBLE_ITEMS 项，中间一项是当前项。上下拖动或甩动选择，
 * 松手后回正到最近的一项；当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/** 每项上下的留白（dp） */
	private static final int ITEM_PADDING = 8;
	/** 左右的留白（dp） */
	private static final int SIDE_PADDING = 10;
	private static final int CENTER_COLOR = 0x221E88C8;
	private static final int LINE_COLOR = 0xFF1E88C8;
	private static final int JUSTIFY_DURATION = 200;
	private static final int SCROLL_DURATION = 400;

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem;
	/** 每项高度，0 表示还没算 */
	private int mItemHeight;
	/** 滚动位置（像素）：第 k 项正好在中间时等于 k * mItemHeight */
	private int mPos;
	/** 复用的项视图：每项画之前重新绑定、测量、布局，所以一个就够 */
	private View mItemView;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Scroller mScroller;
	/** 滚动动画是否随位置改当前项：甩动时是，回正和 setCurrentItem 的动画时否 */
	private boolean mScrollSelects;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private final int mMinFling, mMaxFling;
	private final Paint mPaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mMinFling = config.getScaledMinimumFlingVelocity();
		mMaxFling = config.getScaledMaximumFlingVelocity();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mItemView = null;
		mItemHeight = 0;
		mScroller.forceFinished(true);
		// 新的项数更少时，当前项落到最后一项
		int count = getItemsCount();
		if (mCurrentItem >= count)
			mCurrentItem = Math.max(0, count - 1);
		mPos = mCurrentItem * getItemHeight();
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设当前项；animated 时滚动过去。下标越界时不变。
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= getItemsCount())
			return;
		int target = index * getItemHeight();
		if (animated) {
			mScrollSelects = false;
			mScroller.startScroll(0, mPos, 0, target - mPos, SCROLL_DURATION);
			startAnimator();
		} else {
			mScroller.forceFinished(true);
			mPos = target;
		}
		selectItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private View bindItem(int index) {
		mItemView = mAdapter.getItem(index, mItemView, null);
		// 复用的 TextView 再 setText 时要用到布局参数
		if (mItemView.getLayoutParams() == null)
			mItemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return mItemView;
	}

	private int getItemHeight() {
		if (mItemHeight == 0 && getItemsCount() > 0) {
			View v = bindItem(0);
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			mItemHeight = v.getMeasuredHeight() + 2 * UIHelper.dip2px(getContext(), ITEM_PADDING);
		}
		return mItemHeight;
	}

	private void selectItem(int index) {
		if (index == mCurrentItem)
			return;
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners))
			l.onChanged(this, old, index);
	}

	/** 移到 pos（限制在第一项和最后一项之间）；select 时当前项跟着变成中间那项 */
	private void setPosition(int pos, boolean select) {
		int h = getItemHeight();
		if (h == 0)
			return;
		mPos = Math.max(0, Math.min(pos, (getItemsCount() - 1) * h));
		if (select)
			selectItem((mPos + h / 2) / h);
		invalidate();
	}

	/** 回正：滚到当前项正好在中间 */
	private void justify() {
		mScrollSelects = false;
		int target = mCurrentItem * getItemHeight();
		if (target != mPos) {
			mScroller.startScroll(0, mPos, 0, target - mPos, JUSTIFY_DURATION);
			startAnimator();
		}
		invalidate();
	}

	/** 每帧按 mScroller 移动一次，停下后回正 */
	private final Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setPosition(mScroller.getCurrY(), mScrollSelects);
				if (mScroller.isFinished())
					justify();
				else
					postOnAnimation(this);
			}
		}
	};

	private void startAnimator() {
		removeCallbacks(mAnimator);
		postOnAnimation(mAnimator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getItemHeight() == 0)
			return false;
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = ev.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = Math.round(mLastY - ev.getY());
			if (dy != 0) {
				mLastY -= dy;
				setPosition(mPos + dy, true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(velocity) > mMinFling) {
				mScrollSelects = true;
				mScroller.fling(0, mPos, 0, -velocity, 0, 0, 0,
						(getItemsCount() - 1) * getItemHeight());
				startAnimator();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			View v = bindItem(i);
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width = Math.max(width, v.getMeasuredWidth());
		}
		width += 2 * UIHelper.dip2px(getContext(), SIDE_PADDING) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		if (h == 0)
			return;
		int center = getHeight() / 2;
		// 中间一项的底色和上下两条线
		mPaint.setColor(CENTER_COLOR);
		canvas.drawRect(0, center - h / 2, getWidth(), center + h / 2, mPaint);
		mPaint.setColor(LINE_COLOR);
		canvas.drawRect(0, center - h / 2, getWidth(), center - h / 2 + UIHelper.dip2px(getContext(), 1), mPaint);
		canvas.drawRect(0, center + h / 2 - UIHelper.dip2px(getContext(), 1), getWidth(), center + h / 2, mPaint);

		int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int k = Math.max(0, (mPos - center) / h - 1); k < getItemsCount(); k++) {
			int top = center - h / 2 + k * h - mPos;
			if (top >= getHeight())
				break;
			if (top + h <= 0)
				continue;
			View v = bindItem(k);
			v.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, itemWidth, h);
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			v.draw(canvas);
			canvas.restore();
		}
	}
}
