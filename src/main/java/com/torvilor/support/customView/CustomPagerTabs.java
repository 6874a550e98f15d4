/*
 * Draws a horizontally scrolling strip of tabs that mirrors a ViewPager's pages and follows its
 * scrolling. setViewPager must be given a pager that already has an adapter. populateTabs then
 * builds one child in tabsContainer per page, an icon button when the adapter implements
 * IconProvider and a text view otherwise, and styles them. PageChangeForwarder keeps
 * currentPosition and positionOffset in step with the pager, scrolls the strip and triggers
 * redraws, then relays each event to the optional onPageChangeListener. onDraw uses that shared
 * state to paint the sliding indicator, the full-width underline and the dividers.
 */
package com.torvilor.support.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class CustomPagerTabs extends HorizontalScrollView {
    /**
     * The constructor reads indices 0 and 1 in this array's order, so reordering the entries
     * changes which attribute each read gets.
     */
    private static final int[] TAB_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };
    /**
     * Receives every pager event after this view has updated itself; may be null.
     */
    public ViewPager.OnPageChangeListener onPageChangeListener;
    private final PageChangeForwarder internalPageListener = new PageChangeForwarder();
    // @formatter:off
    private int currentPosition = 0;
    /**
     * The pager's scroll fraction from currentPosition toward the next page: 0 at rest and below 1
     * while dragging.
     */
    private float positionOffset = 0;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private boolean shouldExpand = false;
    private boolean allCaps = true;
    /**
     * Size defaults are in dp (text size in sp) until the constructor converts them; after that,
     * every size field holds pixels.
     */
    private int scrollOffset = 52;
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int dividerPadding = 12;
    private int tabPaddingLeftRight = 20;
    private int strokeWidth = 1;
    private int tabBackground = android.R.color.transparent;
    /**
     * Nothing in this class assigns tabBackgroundSwitched, so while tabSwitch is on, every tab
     * background is transparent.
     */
    private int tabBackgroundSwitched = android.R.color.transparent;
    private int tabTextSize = 12;
    private int textColor = 0xFF666666;
    private int deactivateTextColor = 0xFFcccccc;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.BOLD;
    /**
     * The last value passed to scrollTo, used to skip repeated scrolls.
     */
    private int lastScrollX = 0;
    int scrollTarget = 0;
    private boolean tabSwitch;

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int tabCount;
    private Paint indicatorPaint;
    private Paint dividerPaint;
    private LinearLayout.LayoutParams defaultTabParams;
    private LinearLayout.LayoutParams expandedTabParams;
    private Locale locale;

    public CustomPagerTabs(Context context) {
        this(context, null);
    }

    public CustomPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPagerTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport lets tabsContainer stretch to the full width when its tabs are
        // narrower, which expanded tabs rely on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, which would hide the indicator, underline and
        // dividers.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converting before the attributes are read makes the defaults pixel values. Example:
        // scrollOffset 52dp at density 2 becomes 104px, and tabTextSize 12sp at scale 2 becomes
        // 24px.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, displayMetrics);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, displayMetrics);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, displayMetrics);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, displayMetrics);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, displayMetrics);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, displayMetrics);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, displayMetrics);

        TypedArray a = context.obtainStyledAttributes(attrs, TAB_ATTRS);
        // android:textSize and android:textColor are read first, but the custom attributes at
        // indices 7 and 13 below are read later and override them when present.
        tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
        textColor = a.getColor(1, textColor);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, com.torvilor.support.R.styleable.CustomPagerTabs);

        // These indices are positions in the CustomPagerTabs styleable array.
        indicatorColor = a.getColor(0, indicatorColor);
        underlineColor = a.getColor(1, underlineColor);
        dividerColor = a.getColor(2, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(4, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(5, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(6, tabPaddingLeftRight);
        tabBackground = a.getResourceId(9, tabBackground);
        shouldExpand = a.getBoolean(10, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(8, scrollOffset);
        allCaps = a.getBoolean(11, allCaps);
        tabSwitch = a.getBoolean(12, tabSwitch);
        textColor = a.getColor(13, textColor);
        deactivateTextColor = a.getColor(14, deactivateTextColor);
        tabTextSize = a.getDimensionPixelSize(7, tabTextSize);

        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(strokeWidth);

        // Both params objects are shared by all tabs; expanded tabs each get weight 1, so they
        // share the strip width.
        defaultTabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandedTabParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from driving this strip after the switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageListener);
        }
        this.viewPager = viewPager;
        // populateTabs reads the adapter's count and titles, so a pager without an adapter is
        // rejected before any listener is added.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager.addOnPageChangeListener(internalPageListener);
        populateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void populateTabs() {
        // Clearing first lets populateTabs be called again after the adapter changes without
        // duplicating tabs.
        tabsContainer.removeAllViews();

        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getPageIcon(i));
            } else {
                // getPageTitle must return non-null here, because toString() is called on its
                // result.
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }

        // Styles are applied once all children exist, replacing the size addTextTab set.
        updateTabStyles();

        // Child left edges are known only after layout, so the first scroll waits for the next
        // global layout. The listener removes itself first, so it runs once per populateTabs call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed in API 16; older releases need the deprecated
                // name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition, 0);
            }
        });

    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // This call treats the pixel value as sp units; updateTabStyles, called after all tabs are
        // added, replaces it with the pixel size.
        tab.setTextSize(getTabTextSize());

        addTab(position, tab);
    }

    private void addIconTab(final int position, int resId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);

        addTab(position, tab);
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // The listener captures position, so a tab keeps its page index until populateTabs
        // rebuilds the strip.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });

        // Layout params are chosen only here, so setShouldExpand affects existing tabs only after
        // populateTabs runs again.
        tabsContainer.addView(tab, position, shouldExpand ? expandedTabParams : defaultTabParams);
    }

    private void updateTabStyles() {
        // Before populateTabs runs, tabCount is 0, so setters that call this method change only
        // fields.
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            // With tabSwitch, the pager's current page starts active until onPageSelected reports another page.
            v.setBackgroundResource(tabSwitch ? tabBackgroundSwitched : tabBackground);
            v.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);

            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTypeface(typeface, typefaceStyle);

                if (tabSwitch)
                    tab.setTextColor(i == viewPager.getCurrentItem() ? textColor : deactivateTextColor);
                else
                    tab.setTextColor(textColor);

                // allCaps is only switched on here, so turning it off later does not restore a
                // tab's original case. setAllCaps itself does not restyle.
                if (allCaps) {
                    tab.setAllCaps(true);
                }
            } else if (v instanceof ImageButton) {
                ImageButton tab = (ImageButton) v;
                // Icon tabs show which page is active through the selected state, which a selector
                // drawable can style.
                tab.setSelected(tabSwitch && i == viewPager.getCurrentItem());
            }
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);

            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // Called only while tabSwitch is on: the selected page's tab gets textColor and
                // all others get deactivateTextColor, while non-text tabs get the selected state
                // instead.
                tab.setTextColor(position == i ? textColor : deactivateTextColor);
            } else {
                v.setSelected(position == i);
            }
        }
    }

    private void scrollToTab(int tabPosition, int positionOffset) {
        // With no tabs there is no child to measure, and getChildAt would return null.
        if (tabCount == 0) {
            return;
        }

        // Example: tab 2 with its left edge at 300px, an offset of 40px and scrollOffset 104px
        // scrolls to 236px, which keeps the moving tab 104px from the left edge. The first tab at
        // rest skips the subtraction, so the strip starts at 0. HorizontalScrollView clamps the
        // result to its scroll range.
        int newScrollX = tabsContainer.getChildAt(tabPosition).getLeft() + positionOffset;
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }

        // Skipping unchanged values avoids repeated scrollTo calls during continuous drag events.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edit mode and an empty strip return early, because the drawing below reads children by
        // index.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        // draw indicator line
        indicatorPaint.setColor(indicatorColor);

        // default: line below current tab
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
        }

        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);

        // draw underline
        indicatorPaint.setColor(underlineColor);
        // The underline spans tabsContainer's full width in content coordinates, so it scrolls
        // with the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);

        // draw divider
        dividerPaint.setColor(dividerColor);
        // Dividers sit at the right edge of every tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Draw-only values need just invalidate(); values that change the tab views go through
     * updateTabStyles instead.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    /**
     * The new offset is used at the next scrollToTab call, not by this invalidate.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setAllCaps(boolean allCaps) {
        // Takes effect at the next updateTabStyles call, for example from another setter or from
        // populateTabs.
        this.allCaps = allCaps;
    }

    public void setTabTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTabBackground(int resId) {
        // Applied at the next updateTabStyles call; while tabSwitch is on, backgrounds stay
        // transparent.
        this.tabBackground = resId;
    }

    public int getTabBackground() {
        return tabBackground;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only currentPosition is restored; positionOffset keeps whatever value it holds.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    public LinearLayout getTabsContainer() {
        return this.tabsContainer;
    }

    public void setTabSwitch(boolean tabSwitch) {
        // Restyling at once makes backgrounds and text colors follow the new mode.
        this.tabSwitch = tabSwitch;
        updateTabStyles();
    }

    public void setActivateTextColor(int textColor) {
        // This writes the same field as setTextColor: the active-tab color and the normal text
        // color are one value.
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setDeactivateTextColor(int deactivateTextColor) {
        this.deactivateTextColor = deactivateTextColor;
        updateTabStyles();
    }

    /**
     * Adds currentPosition to the scroll view's own saved state. The parcel constructor must read
     * fields in the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    private class PageChangeForwarder implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // These fields feed onDraw, and invalidate below repaints the indicator at the new
            // fraction.
            currentPosition = position;
            CustomPagerTabs.this.positionOffset = positionOffset;
            // The fraction is converted to pixels of the current tab's width. Example: 0.5 over a
            // 200px tab scrolls 100px past its left edge.
            scrollToTab(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the strip snaps to the selected page with no offset, so its
            // final position does not depend on the last drag fraction received.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Without tabSwitch, every tab keeps textColor, so there is nothing to recolor.
            if (tabSwitch)
                updateTabSelection(position);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

    }


    /**
     * An adapter implementing this gets ImageButton tabs showing the returned drawable resource
     * instead of text tabs built from page titles.
     */
    public interface IconProvider {
        int getPageIcon(int position);
    }


}
