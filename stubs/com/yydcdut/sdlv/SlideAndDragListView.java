// Stand-in for SlideAndDragListView (com.yydcdut.sdlv): a ListView whose rows slide sideways to
// show a menu and can be long-pressed and dragged to a new place, written from this app's calls.
package com.yydcdut.sdlv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class SlideAndDragListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return 0 leaves the menu open, 1 slides it closed, 2 means the row was deleted
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        /** Called once per step while dragging; the owner moves its data from one place to the other. */
        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = -1;
    private static final int RESULT_SCROLL_BACK = 1;
    private static final int RESULT_DELETE = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_SWIPE = 1;
    private static final int MODE_DRAG = 2;
    private static final int MODE_IGNORE = 3;

    private Menu mMenu;
    private WrapperAdapter mWrapper;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnDragDropListener mOnDragDropListener;

    private final int mTouchSlop;
    private int mMode = MODE_NONE;
    private float mDownX;
    private float mDownY;
    private float mSwipeStartOffset;
    private ItemLayout mTouchItem;
    private int mOpenPosition = INVALID_POSITION;
    private float mOpenOffset;
    private int mDragPosition = INVALID_POSITION;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position);
            }
        });
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
        if (mWrapper != null) {
            mWrapper.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        mOnDragDropListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapper != null) {
            mWrapper.release();
        }
        mOpenPosition = INVALID_POSITION;
        mWrapper = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mMode == MODE_DRAG) {
            handleDrag(ev);
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mMode = MODE_NONE;
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchItem = itemAt(ev.getX(), ev.getY());
            if (mOpenPosition != INVALID_POSITION) {
                ItemLayout open = openItem();
                if (open == null || open != mTouchItem || !open.isOnMenu(ev.getX() - open.getLeft())) {
                    // A touch anywhere but on the open menu only closes it.
                    closeOpenRow();
                    mMode = MODE_IGNORE;
                    return true;
                }
            }
        }
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (mMode == MODE_IGNORE) {
            if (end) {
                mMode = MODE_NONE;
            }
            return true;
        }
        if (mMode == MODE_SWIPE) {
            if (action == MotionEvent.ACTION_MOVE) {
                mTouchItem.setOffset(mTouchItem.clamp(mSwipeStartOffset + ev.getX() - mDownX));
            } else if (end) {
                mMode = MODE_NONE;
                settle(mTouchItem);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && mTouchItem != null) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            float offset = mTouchItem.getOffset();
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                    && mTouchItem.clamp(offset + dx) != offset) {
                mMode = MODE_SWIPE;
                mSwipeStartOffset = offset;
                mDownX = ev.getX();
                cancelSuper(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private ItemLayout itemAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof ItemLayout ? (ItemLayout) child : null;
    }

    private ItemLayout openItem() {
        View child = getChildAt(mOpenPosition - getFirstVisiblePosition());
        return child instanceof ItemLayout ? (ItemLayout) child : null;
    }

    private void closeOpenRow() {
        ItemLayout open = openItem();
        mOpenPosition = INVALID_POSITION;
        if (open != null) {
            animateOffset(open, 0);
        }
    }

    /** After a swipe the row snaps fully open when more than half of its menu shows, else closed. */
    private void settle(ItemLayout item) {
        float offset = item.getOffset();
        float target = 0;
        if (offset < 0 && -offset > item.mRightWidth / 2f) {
            target = -item.mRightWidth;
        } else if (offset > 0 && offset > item.mLeftWidth / 2f) {
            target = item.mLeftWidth;
        }
        int position = getPositionForView(item);
        if (target != 0 && position != INVALID_POSITION) {
            mOpenPosition = position;
            mOpenOffset = target;
        } else if (position == mOpenPosition) {
            mOpenPosition = INVALID_POSITION;
        }
        animateOffset(item, target);
    }

    private void animateOffset(final ItemLayout item, float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(item.getOffset(), target);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                item.setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void onMenuButtonClick(ItemLayout item, View button, int buttonPosition, int direction) {
        int position = getPositionForView(item);
        if (position == INVALID_POSITION || mOnMenuItemClickListener == null) {
            return;
        }
        int result = mOnMenuItemClickListener.onMenuItemClick(button, position, buttonPosition, direction);
        if (result == RESULT_DELETE) {
            // The owner has removed the row; the view is rebound closed.
            mOpenPosition = INVALID_POSITION;
            item.setOffset(0);
        } else if (result == RESULT_SCROLL_BACK) {
            closeOpenRow();
        }
    }

    private boolean startDrag(int position) {
        if (mOnDragDropListener == null || mWrapper == null || mMode != MODE_NONE
                || mOpenPosition != INVALID_POSITION) {
            return false;
        }
        mMode = MODE_DRAG;
        mDragPosition = position;
        mOnDragDropListener.onDragViewStart(position);
        mWrapper.notifyDataSetChanged();
        return true;
    }

    private void handleDrag(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && position != mDragPosition) {
                while (mDragPosition != position) {
                    int next = mDragPosition + (position > mDragPosition ? 1 : -1);
                    mOnDragDropListener.onDragDropViewMoved(mDragPosition, next);
                    mDragPosition = next;
                }
                mWrapper.notifyDataSetChanged();
            }
            // Near the top or bottom edge the list scrolls so rows beyond the screen can be reached.
            int edge = getHeight() / 8;
            if (ev.getY() < edge) {
                smoothScrollBy(-edge / 2, 50);
            } else if (ev.getY() > getHeight() - edge) {
                smoothScrollBy(edge / 2, 50);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mMode = MODE_NONE;
            int finalPosition = mDragPosition;
            mDragPosition = INVALID_POSITION;
            cancelSuper(ev);
            mWrapper.notifyDataSetChanged();
            mOnDragDropListener.onDragViewDown(finalPosition);
        }
    }

    /** Wraps every row of the owner's adapter in an ItemLayout that carries the menu. */
    private class WrapperAdapter extends BaseAdapter {

        private final ListAdapter mInner;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mOpenPosition = INVALID_POSITION;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mOpenPosition = INVALID_POSITION;
                notifyDataSetInvalidated();
            }
        };

        WrapperAdapter(ListAdapter inner) {
            mInner = inner;
            mInner.registerDataSetObserver(mObserver);
        }

        void release() {
            mInner.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemLayout item = convertView instanceof ItemLayout
                    ? (ItemLayout) convertView : new ItemLayout(getContext());
            item.setContent(mInner.getView(position, item.mContent, parent));
            boolean withMenu = mMenu != null && mInner.getItemViewType(position) == mMenu.getMenuViewType();
            item.bindMenu(withMenu ? mMenu : null);
            item.setOffset(position == mOpenPosition ? mOpenOffset : 0);
            boolean transparent = position == mDragPosition && mMenu != null
                    && mMenu.isWannaTransparentWhileDragging();
            item.mContent.setAlpha(transparent ? 0.5f : 1f);
            return item;
        }
    }

    /** One row: the left and right menus underneath, the owner's view on top sliding sideways. */
    private class ItemLayout extends FrameLayout {

        private final LinearLayout mLeftMenu;
        private final LinearLayout mRightMenu;
        private View mContent;
        private Menu mBoundMenu;
        private int mLeftWidth;
        private int mRightWidth;

        ItemLayout(Context context) {
            super(context);
            mLeftMenu = new LinearLayout(context);
            mRightMenu = new LinearLayout(context);
            addView(mLeftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.LEFT));
            addView(mRightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
        }

        void setContent(View content) {
            if (content == mContent) {
                return;
            }
            if (mContent != null) {
                removeView(mContent);
            }
            mContent = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        void bindMenu(Menu menu) {
            if (menu == mBoundMenu) {
                return;
            }
            mBoundMenu = menu;
            mLeftWidth = fillMenu(mLeftMenu, menu, DIRECTION_LEFT);
            mRightWidth = fillMenu(mRightMenu, menu, DIRECTION_RIGHT);
        }

        private int fillMenu(LinearLayout side, Menu menu, final int direction) {
            side.removeAllViews();
            if (menu == null) {
                return 0;
            }
            int width = 0;
            List<MenuItem> items = menu.getItems(direction);
            for (int i = 0; i < items.size(); i++) {
                MenuItem menuItem = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(copy(menuItem.background));
                button.setImageDrawable(copy(menuItem.icon));
                final int buttonPosition = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(ItemLayout.this, v, buttonPosition, direction);
                    }
                });
                side.addView(button, new LinearLayout.LayoutParams(menuItem.width,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                width += menuItem.width;
            }
            return width;
        }

        private Drawable copy(Drawable drawable) {
            if (drawable == null || drawable.getConstantState() == null) {
                return drawable;
            }
            return drawable.getConstantState().newDrawable().mutate();
        }

        float clamp(float offset) {
            return Math.max(-mRightWidth, Math.min(mLeftWidth, offset));
        }

        float getOffset() {
            return mContent == null ? 0 : mContent.getTranslationX();
        }

        void setOffset(float offset) {
            if (mContent != null) {
                mContent.setTranslationX(offset);
            }
            mLeftMenu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            mRightMenu.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }

        /** Whether x (in this row) falls on the part of the menu the content has slid off. */
        boolean isOnMenu(float x) {
            float offset = getOffset();
            return (offset < 0 && x >= getWidth() + offset) || (offset > 0 && x <= offset);
        }
    }
}
