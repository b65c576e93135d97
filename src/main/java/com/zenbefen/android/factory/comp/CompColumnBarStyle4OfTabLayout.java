/*
 * Supplies the tab-layout form of style 4. Each title is a ScaleTransitionPagerTitleView, and the
 * indicator is a LinePagerIndicator built only when cursorBackground is non-zero. initFadeView has
 * an empty body and does not call super, so no fade setup runs for this style.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.Map;

public class CompColumnBarStyle4OfTabLayout extends CompColumnBarBaseViewOfTabLayout {

    public CompColumnBarStyle4OfTabLayout(Context context) {
        super(context);
    }

    /**
     * 创建实例
     *
     * @param context
     * @return
     */
    public static CompColumnBarStyle4OfTabLayout getInstance(Context context) {
        // Unlike CompColumnBarStyle4, this keeps the caller's context as passed instead of
        // switching to the application context.
        return new CompColumnBarStyle4OfTabLayout(context);
    }

    @Override
    protected void initFadeView() {
    }

    @Override
    protected SimplePagerTitleView getPagerTitleView() {
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(mContext);
        return simplePagerTitleView;
    }

    @Override
    protected IPagerIndicator getPagerIndicator() {
        LinePagerIndicator indicator = null;
        // A zero cursorBackground means no indicator is created, and null is returned to the
        // caller.
        if (cursorBackground != 0) {
            indicator = new LinePagerIndicator(mContext);
            indicator.setBackgroundColor(cursorBackground);
        }
        return indicator;
    }

    @Override
    public void setModuleData(Map<String, String> module_data) {
        super.setModuleData(module_data);
    }
}
