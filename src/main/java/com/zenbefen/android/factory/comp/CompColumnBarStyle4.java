/*
 * Renders a bar of tab titles as plain TextViews, either spread evenly across the screen width or
 * sized to their text, with an inflated cursor line beneath. While the user drags the pager,
 * move() blends the text colours of the tab at the current position and of its right neighbour
 * between the selected and default colours, following the scroll offset. onPageScrollStateChanged
 * records the drag state that move() checks, so both must receive the same pager callbacks. The
 * colour fields are set in field initializers, which run after the superclass constructor, so they
 * read module_data as the base constructor left it; the selected colour's nested lookup passes the
 * colorScheme value as its fallback argument.
 */
package com.zenbefen.android.factory.comp;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.compcolumnbarstyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

public class CompColumnBarStyle4 extends CompColumnBarBaseView {

    private TextView left = null;
    private TextView right = null;
    /**
     * One evaluator is reused by every move() call to produce a colour part way between two ints
     * for a fraction from 0 to 1.
     */
    private ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * Drag direction as last worked out in move(). IDLE means no direction is fixed yet, so the
     * next positive offset picks one.
     */
    private State mState = State.IDLE;
    /**
     * State from the previous move() call. When it differs from mState, the cached left and right
     * views are dropped and fetched again.
     */
    private State oldState = State.IDLE;
    private float ZOOM_MAX = 0.3f;

    /**
     * 选中颜色
     */
    private int selectColor  = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#ef4850"));
    /**
     * 默认颜色
     */
    private int defaultColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/columnFontColor", "#999999");

    /**
     * Replaced for every item view built, so once a bar is built it holds the last item's
     * parameters.
     */
    protected LinearLayout.LayoutParams tagviewpar;

    private int state;//ViewPager滑动状态

    /**
     * The pager's current item, captured when a direction is first fixed. move() compares it with
     * currentPosition to tell a rightward drag from a leftward one.
     */
    private int oldPage;

    public CompColumnBarStyle4(Context context) {
        super(context);
    }

    /**
     * 创建实例
     *
     * @param context
     * @return
     */
    public static CompColumnBarStyle4 getInstance(Context context) {
        return new CompColumnBarStyle4(context.getApplicationContext());
    }

    public CompColumnBarBase setIColumnBarCursor(IColumnBarCursor iColumnBarCursor) {
        return super.setIColumnBarCursor(iColumnBarCursor);
    }

    /**
     * 投影部分是否为变化的
     */
    @Override
    protected void initFadeView() {
        super.initFadeView();
    }

    public IColumnBarCursor getiColumnBarCursor() {
        return new IColumnBarCursor() {
            @Override
            public View getCursorView() {
                // Each call inflates a fresh cursor and overwrites mCursorView and mCursorLine, so
                // those fields point at the cursor most recently handed out.
                mCursorView = LayoutInflater.from(mContext).inflate(R.layout.comp_columnbar_cursor, null);
                mCursorLine = mCursorView.findViewById(R.id.comp_columnbar_cursorline);
                mCursorView.setBackgroundColor(cursorBackground);
                mCursorLine.setBackgroundColor(cursorLineColor);
                // The cast requires the cursor line in comp_columnbar_cursor to sit inside a
                // RelativeLayout. Only its height is changed, to cursorLineHeight.
                RelativeLayout.LayoutParams linepar = (RelativeLayout.LayoutParams) mCursorLine.getLayoutParams();
                linepar.height = cursorLineHeight;
                mCursorLine.setLayoutParams(linepar);
                return mCursorView;
            }
        };
    }

    public IColumnBarItem getiColumnBarItem() {
        return new IColumnBarItem() {
            @Override
            public View getItemView(final int position, TabData bean) {
                TextView tagview = new TextView(mContext);
                tagview.setText(bean.getTitle());
                tagview.setTextSize(TypedValue.COMPLEX_UNIT_SP, columnFontSize);
                tagview.setPadding(tagPading, Util.toDip(2), tagPading, Util.toDip(2));
                tagview.setSingleLine();
                tagview.setGravity(Gravity.CENTER);
                tagview.setTextColor(getColumnTextColor());
                // Width is itemWidth when initTagWidth gave a positive pixel width, otherwise
                // WRAP_CONTENT, so non-average bars size tabs to their text. Height fills the bar.
                tagviewpar = new LinearLayout.LayoutParams(itemWidth > 0 ? itemWidth : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tagview.setLayoutParams(tagviewpar);
                return tagview;
            }
        };
    }

    @Override
    protected void initTagWidth() {
        // Four or fewer tabs always share the width evenly, whatever columnAverage was set to. num
        // caps the divisor at maxCount. For example, 3 tabs, maxCount 5, Variable.WIDTH 1080 and
        // extraWidthPixels 0 give 1080 / 3 = 360 px each. Inside this branch the padding term
        // subtracts 0.
        columnAverage = tagsList.size() <= 4 ? true : columnAverage;
        if (columnAverage) {
            int num = maxCount < tagsList.size() ? maxCount : tagsList.size();
            itemWidth = (Variable.WIDTH - extraWidthPixels) / num - (columnAverage ? 0 : tagPading * 2);
            // No fade view is used when the tabs share the width evenly. The wrap-content layout
            // turns it on.
            isHasFadeView = false;
        } else {
            itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            isHasFadeView = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The move into dragging and the return to idle are recorded here; settling keeps
        // this.state, which move() checks before coloring, so a drag blends until it settles.
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
            this.state = state;
        }
        super.onPageScrollStateChanged(state);
    }

    @Override
    public CompColumnBarBase updatePosition(int pos, boolean widthUnderline) {
        return super.updatePosition(pos, widthUnderline);
    }

    @Override
    public CompColumnBarBase move(int currentPosition, float currentPositionOffset) {
        super.move(currentPosition, currentPositionOffset);
        // Blending runs only during a drag, until it settles, and only when a tab exists to the
        // right of currentPosition. The last tab has no neighbour to blend with.
        if (tagViews.size() > 1 && currentPosition != tagViews.size() - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
            //方向
            if (mState == State.IDLE) {
                if (currentPositionOffset > 0) {
                    // Direction is fixed on the first positive offset. If the pager's current item
                    // equals currentPosition, the drag heads to the next page (GOING_RIGHT);
                    // otherwise the pager is still on the page to the right and the drag is
                    // GOING_LEFT.
                    oldPage = tagPagerView.getViewPager().getCurrentItem();
                    mState = oldPage == currentPosition ? State.GOING_RIGHT : State.GOING_LEFT;
                }
            }

            // Rechecked on every call so that a drag which crosses back over its start page flips
            // mState.
            boolean going_right = oldPage == currentPosition;
            if (mState == State.GOING_RIGHT && !going_right) {
                mState = State.GOING_LEFT;
            } else if (mState == State.GOING_LEFT && going_right) {
                mState = State.GOING_RIGHT;
            }
            //消除
            if (small(currentPositionOffset) == 0) {
                // An offset within 0.0001 of zero counts as resting on a page and clears the
                // direction.
                mState = State.IDLE;
            }
            //状态改变后，重新赋值view
            if (oldState != mState) {
                // After a direction change the pair is fetched again below, so it matches the two
                // tabs that currentPosition now names.
                left = null;
                right = null;
            }
            if (left == null && right == null) {
                left = (TextView) tagViews.get(currentPosition);
                right = (TextView) tagViews.get(currentPosition + 1);
            }
            //变颜色
            int leftColor = (int) evaluator.evaluate(currentPositionOffset, selectColor, defaultColor);
            // leftColor runs from selectColor at offset 0 to defaultColor at offset 1, and
            // rightColor runs the reverse way. At offset 0.25, the left tab is a quarter of the
            // way toward defaultColor and the right tab a quarter of the way toward selectColor.
            int rightColor = (int) evaluator.evaluate(currentPositionOffset, defaultColor, selectColor);
            left.setTextColor(leftColor);
            right.setTextColor(rightColor);
            // Saved for the next call's change check.
            oldState = mState;
        }
        return this;
    }

    private enum State {IDLE, GOING_RIGHT, GOING_LEFT}

    /**
     * Offsets with a magnitude under 0.0001 count as exactly zero, so float noise near a page edge
     * still ends the blend. Any other offset is returned unchanged.
     */
    public float small(float currentPositionOffset) {
        return Math.abs(currentPositionOffset) < 0.0001 ? 0 : currentPositionOffset;
    }

}
