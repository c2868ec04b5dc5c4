package com.renvitro.medical.widget.pla.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Space;

import com.renvitro.medical.R;

/**
 * 多列列表：把适配器的条目按列数（布局属性 plaColumnNumber，默认 1）逐行排成多列，
 * 头部、底部视图和滚动由 ListView 负责。位置（getPositionForView、getLastVisiblePosition、
 * onScroll 的参数）都按行计，头部和底部各占一行。
 */
public class PLA_AbsListView extends ListView {

	/**
	 * 滚动监听，回调的第一个参数是本列表。
	 */
	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	private int mColumnNumber = 1;
	private OnScrollListener mOnScrollListener;
	private ColumnAdapter mColumnAdapter;

	public PLA_AbsListView(Context context) {
		this(context, null);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PLA_ListView);
		mColumnNumber = Math.max(1, a.getInt(R.styleable.PLA_ListView_plaColumnNumber, 1));
		a.recycle();
		super.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null)
					mOnScrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null)
					mOnScrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem,
							visibleItemCount, totalItemCount);
			}
		});
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mColumnAdapter != null)
			mColumnAdapter.detach();
		mColumnAdapter = adapter == null ? null : new ColumnAdapter(adapter);
		super.setAdapter(mColumnAdapter);
	}

	/**
	 * 每行一个横向 LinearLayout，放 mColumnNumber 个等宽的条目；最后一行不满时用 Space 补位。
	 */
	private class ColumnAdapter extends BaseAdapter {
		private final ListAdapter mItems;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		ColumnAdapter(ListAdapter items) {
			mItems = items;
			mItems.registerDataSetObserver(mObserver);
		}

		void detach() {
			mItems.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			return (mItems.getCount() + mColumnNumber - 1) / mColumnNumber;
		}

		@Override
		public Object getItem(int row) {
			return mItems.getItem(row * mColumnNumber);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView = (LinearLayout) convertView;
			if (rowView == null) {
				rowView = new LinearLayout(getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
			}
			for (int col = 0; col < mColumnNumber; col++) {
				int index = row * mColumnNumber + col;
				View old = col < rowView.getChildCount() ? rowView.getChildAt(col) : null;
				View cell;
				if (index < mItems.getCount()) {
					cell = mItems.getView(index, old instanceof Space ? null : old, rowView);
				} else {
					cell = new Space(getContext());
				}
				if (cell != old) {
					if (old != null)
						rowView.removeViewAt(col);
					LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
					rowView.addView(cell, col, cellLp);
				}
			}
			return rowView;
		}
	}
}
