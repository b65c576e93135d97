/*
 * Shows a block of icon-and-title shortcuts laid out as grids paged in a ViewPager, with a row of
 * dots marking the current page. setModule_data must come first: it reads sizes and colours from
 * module_data and then builds the container of top line, pager, dots and bottom line. initData
 * then either uses the list it is given or fetches navigator entries. setListDataToView splits the
 * items into pages of one or two rows of at most five columns, one NoScrollGridView per page. Each
 * MyGridViewAdapter shows its page's slice of the shared list, and onPageSelected keeps the dots
 * in step with the pager.
 */
package com.zenbefen.android.factory.comp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.comp.compmodulestyle2.R;
import com.zenbefen.android.factory.interfaces.NavigatorListener;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.viewpager.WrapViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.navigator.NavigatorUtil;
import com.zenbefen.android.factory.util.navigator.bean.NavBean;
import com.zenbefen.android.factory.util.navigator.bean.NavChildBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompModuleBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompModuleStyle2 extends CompModuleBase implements ViewPager.OnPageChangeListener {

    /**
     * Configuration supplied through setModule_data. It is read by setModuleData, by initView's
     * background lookup and by the navigator fetch in initData.
     */
    private Map<String, String> module_data;

    private View topline;
    private View bottomline;
    private LinearLayout container;
    private WrapViewPager viewPager;
    private LinearLayout points;
    /**
     * One grid per page. It is cleared and refilled on each data load, and this same list is the
     * one SimplePagerAdapter pages through.
     */
    private List<NoScrollGridView> gridViews;

    private boolean moduleImageType;
    private float moduleSingleRowHighAspectRatio;
    /**
     * Configured column count. setListDataToView caps it at 5 when copying it into columnNum.
     */
    private int moduleCount;
    private String backGroundCorner;
    private String backGroundColor;
    private int horizontalMargin;
    private int backBg;
    private int bottomVerticalpadding;

    private int topVerticalpadding;
    private int bottomVerticalMargin;
    private int topVerticalMargin;
    private int moduleTopLineColor;
    private int moduleButtomLineColor;

    /**
     * Columns actually used per page. It stays 3 until a data load replaces it with moduleCount
     * capped at 5.
     */
    private int columnNum = 3;
    /**
     * Pixel width of one column for the current load. Every MyGridViewAdapter reads it to size the
     * icons.
     */
    private int item_width;

    private Context context;
    /**
     * One slot per page for the indicator dots that onPageSelected toggles.
     */
    private ImageView[] ivPoints;

    public CompModuleStyle2(Context context) {
        super(context);
        this.context = context;
        gridViews = new ArrayList<NoScrollGridView>();
    }

    //创建实例
    public static CompModuleBase getInstance(Context context) {
        return new CompModuleStyle2(context);
    }

    /**
     * Config must be read before the views are built, because initView uses the margins, line
     * colours and background settings filled in here.
     */
    @Override
    public CompModuleBase setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
        setModuleData();
        initView(context);
        return this;
    }

    /**
     * The margins and paddings read here are dp values. They are converted with Util.dip2px when
     * applied.
     */
    public void setModuleData() {
        moduleImageType = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,
                "attrs/CompModule/moduleImageType", "1"));//图片展示类型
        moduleSingleRowHighAspectRatio = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data,
                "attrs/CompModule/moduleSingleRowHighAspectRatio", "0.75")); //单列模块图片长宽比
        backGroundCorner = ConfigureUtils.getMultiValue(module_data, "attrs/CompModule/backGroundCorner", "0");//边角圆滑处理
        backGroundColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompModule/backGroundColor", "#ffffffff");
        //背景颜色
        horizontalMargin = ConfigureUtils.getMultiNum(module_data,
                "attrs/CompModule/horizontalMargin", 0);//水平外边距
        bottomVerticalpadding = ConfigureUtils.getMultiNum(module_data,
                "attrs/CompModule/bottomVerticalpadding", 5);//底部下边距
        topVerticalpadding = ConfigureUtils.getMultiNum(module_data,
                "attrs/CompModule/topVerticalpadding", 5); //顶部上边距
        bottomVerticalMargin = ConfigureUtils.getMultiNum(module_data,
                "attrs/CompModule/bottomVerticalMargin", 0);//底部上外边距
        topVerticalMargin = ConfigureUtils.getMultiNum(module_data,
                "attrs/CompModule/topVerticalMargin", 0);//顶部上外边距
        moduleButtomLineColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/CompModule/moduleButtomLineColor", "#ffffff");//底部分割线
        moduleTopLineColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/CompModule/moduleTopLineColor", "#ffffff");//顶部分割线
        moduleCount = ConfigureUtils.getMultiNum(module_data, "attrs/CompModule/moduleCount", 4);//列表列数
    }

    private void initView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        topline = new View(context);
        bottomline = new View(context);
        // Both divider lines are 1 px tall and span the full width.
        topline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bottomline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        topline.setBackgroundColor(moduleTopLineColor);
        bottomline.setBackgroundColor(moduleButtomLineColor);
        viewPager = new WrapViewPager(context);
        points = new LinearLayout(context);
        points.setOrientation(LinearLayout.HORIZONTAL);
        points.setGravity(Gravity.CENTER);
        points.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        container.addView(topline);
        container.addView(viewPager);
        container.addView(points);
        container.addView(bottomline);
        addView(container);

        // The container was added without layout params, so it holds this view's default params.
        // The cast requires those to be margin params. The dp settings are then applied as px
        // margins.
        MarginLayoutParams mp = (MarginLayoutParams) container.getLayoutParams();
        mp.leftMargin = Util.dip2px(horizontalMargin);
        mp.rightMargin = Util.dip2px(horizontalMargin);
        mp.topMargin = Util.dip2px(topVerticalMargin);
        mp.bottomMargin = Util.dip2px(bottomVerticalMargin);
        container.setLayoutParams(mp);

        //列表背景节点控制
        if (ConvertUtils.toBoolean(backGroundCorner)) {
            // When corners are on, the drawable replaces the colour, so backGroundColor is not
            // used.
            container.setBackgroundResource(R.drawable.mxu_jichu_sytle2_bg);
        } else {
            // Color.parseColor throws IllegalArgumentException if backGroundColor is not a colour
            // string it accepts.
            container.setBackgroundColor(Color.parseColor(backGroundColor));
        }

        //界面背景控制
        backBg = ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff");
        // Colours the whole module around the container, separately from the container's own
        // background.
        setBackgroundColor(backBg);
    }

    @Override
    public void initData(List<NewsBean> list, final INavigatorListener mINavigatorListener) {
        // A non-empty list from the caller skips the navigator fetch.
        if (list != null && list.size() > 0) {
            setListDataToView(list, mINavigatorListener);
        } else {
            NavigatorUtil.getNavigatorData(context, module_data, null, "/CompModule",
                    new NavigatorListener() {
                        // Both callbacks post their work to the UI thread before touching views.
                        // The cast requires the context given to the constructor to be an
                        // Activity.
                        @Override
                        public void success(final NavBean mNavBean, String response) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing bean or an empty nav_urls list is handled like
                                    // error(): the module ends up hidden.
                                    if (mNavBean != null && mNavBean.getNav_urls() != null
                                            && mNavBean.getNav_urls().size() > 0) {
                                        setListDataToView(mNavBean.getNav_urls(), mINavigatorListener);
                                    } else {
                                        setListDataToView(null, mINavigatorListener);
                                    }
                                }
                            });
                        }

                        @Override
                        public void error() {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setListDataToView(null, mINavigatorListener);
                                }
                            });
                        }
                    });
        }
    }

    private void setListDataToView(List list, INavigatorListener mINavigatorListener) {
        // The listener learns whether there is data before visibility changes. A null or empty
        // list hides the whole module and builds nothing.
        mINavigatorListener.handleCompModuleView(!(list == null || list.size() == 0));
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        if (list != null && list.size() > 0) {
            points.removeAllViews();
            gridViews.clear();
            int total = 0;

            // columnNum is the smaller of moduleCount and 5. For example, moduleCount 4 gives 4
            // columns and 8 gives 5.
            if (moduleCount <= 5) {
                columnNum = moduleCount;
            } else {
                columnNum = 5;
            }
            total = list.size();
            // Use one row when all items fit across one row, otherwise two. A page holds columnNum
            // * row items, and pager rounds up. For example, 12 items in 5 columns give row 2 and
            // page size 10; 12 % 10 = 2, so 12 / 10 + 1 = 2 pages. 3 items in 4 columns give row
            // 1, page size 4 and 1 page.
            int row = total == 0 ? 0 : (total > columnNum ? 2 : 1);
            int pager = (total % (columnNum * row)) == 0 ? total / (columnNum * row) : (total / (columnNum * row))
                    + 1;//页数
            ivPoints = new ImageView[pager];

            // Screen width minus both horizontal margins, split evenly. For example,
            // Variable.WIDTH 1080, margin 0 and 4 columns give 270 px.
            item_width = (int) (Variable.WIDTH - Util.dip2px(horizontalMargin) * 2) / columnNum;
            for (int i = 0; i < ivPoints.length; i++) {
                ImageView ivpoint = new ImageView(context);
                ivpoint.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(6), Util.dip2px(6)));
                points.addView(ivpoint);
                // With a single page, one bare 6dp view is still added. The loop then stops before
                // the selector, the margins and ivPoints[0] are set.
                if (pager <= 1) {
                    break;
                }
                ivpoint.setBackgroundResource(R.drawable.pager_dot_selector);
                ivpoint.setPadding(0, 0, 0, 0);
                ivpoint.setScaleType(ImageView.ScaleType.FIT_XY);
                // Only the first dot starts enabled, matching the pager's initial page 0.
                if (i == 0) {
                    ivpoint.setEnabled(true);
                } else {
                    ivpoint.setEnabled(false);
                }
                ivPoints[i] = ivpoint;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivpoint.getLayoutParams();
                params.leftMargin = Util.dip2px(3);
                params.rightMargin = Util.dip2px(3);
                params.topMargin = Util.dip2px(5);
                params.bottomMargin = Util.dip2px(5);
                ivpoint.setLayoutParams(params);
            }

            for (int i = 0; i < pager; i++) {
                NoScrollGridView gridView = new NoScrollGridView(context);
                // Vertical spacing is added only when a page has two rows.
                gridView.setNumColumns(columnNum);
                if (row > 1) {
                    gridView.setVerticalSpacing(Util.dip2px(5));
                }
                gridView.setPadding(0, Util.dip2px(topVerticalpadding), 0, Util.dip2px(bottomVerticalpadding));
                // Every adapter gets the full list plus its page index and page size, and slices
                // out its own range.
                MyGridViewAdapter adapter = new MyGridViewAdapter(context, list, i, row * columnNum);
                gridView.setAdapter(adapter);
                gridViews.add(gridView);
            }
            viewPager.setAdapter(new SimplePagerAdapter(gridViews));
            // Page changes reach onPageSelected, which moves the enabled dot.
            viewPager.addOnPageChangeListener(this);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Enables only the dot at selectItems and disables all others. An index past the end leaves
     * every dot disabled.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setEnabled(true);
            } else {
                ivPoints[i].setEnabled(false);
            }
        }
    }

    /**
     * The pages are the pre-built grids themselves, so each page's key object is its view, and
     * isViewFromObject compares by identity.
     */
    public class SimplePagerAdapter extends PagerAdapter {
        private List<NoScrollGridView> list;

        public SimplePagerAdapter(List<NoScrollGridView> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        public void append(List<NoScrollGridView> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = list.get(position);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // If the list has shrunk to position or below, the view passed in as object is removed
            // instead of being looked up.
            if (position < list.size())
                ((ViewPager) container).removeView(list.get(position));
            else
                ((ViewPager) container).removeView((View) object);
        }

        /**
         * Removes the entry only when the one at index is non-null, then refreshes the pager.
         */
        public void remove(int index) {
            if (list.get(index) != null) {
                list.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows one page's window of the shared item list: positions 0 to getCount()-1 map to listData
     * from mIndex * mPagerSize onward.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private Context context;
        private List<Object> listData;
        private int mIndex;
        private int mPagerSize;
        private LayoutInflater inflater;

        public MyGridViewAdapter(Context context, List<Object> listData, int mIndex,
                                 int mPagerSize) {
            super();
            this.context = context;
            this.listData = listData;
            this.mIndex = mIndex;
            this.mPagerSize = mPagerSize;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A full page unless this is the last one. For example, 12 items with page size 10:
            // page 0 has 12 > 10, so 10 items; page 1 has 12 > 20 false, so 12 - 10 = 2.
            return listData.size() > ((mIndex + 1) * mPagerSize) ? mPagerSize : listData.size()
                    - (mIndex * mPagerSize);
        }

        @Override
        public Object getItem(int position) {
            return listData.get(mIndex * mPagerSize + position);
        }

        @Override
        public long getItemId(int position) {
            return (mIndex * mPagerSize + position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view reuses the holder stored in its tag, so findViewById runs only once
            // per inflated item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gridview, parent, false);
                holder = new ViewHolder();
                holder.moduleName = (TextView) convertView.findViewById(R.id.moduleName);
                holder.moduleIcon = (ImageView) convertView.findViewById(R.id.moduleIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Absolute index into listData. Page 1, position 0 with page size 10 is item 10.
            final int pos = position + mIndex * mPagerSize;
            final Object bean = listData.get(pos);
            String imageUrl = null;
            // NewsBean and NavChildBean are the two handled types. For any other type, imageUrl
            // stays null and the name view is left as it was. A blank title hides the name view.
            if (bean instanceof NewsBean) {
                imageUrl = ((NewsBean) bean).getImgUrl();
                String title = ((NewsBean) bean).getTitle();
                if (!TextUtils.isEmpty(title)) {
                    holder.moduleName.setVisibility(View.VISIBLE);
                    holder.moduleName.setText(title);
                } else {
                    holder.moduleName.setVisibility(View.GONE);
                }
            } else if (bean instanceof NavChildBean) {
                // When NavChildBean's picture is null, imageUrl stays null and no image is loaded.
                if (((NavChildBean) bean).getNormal_pic() != null) {
                    imageUrl = ((NavChildBean) bean).getNormal_pic().getUrl();
                }
                String title = ((NavChildBean) bean).getName();
                if (!TextUtils.isEmpty(title)) {
                    holder.moduleName.setVisibility(View.VISIBLE);
                    holder.moduleName.setText(title);
                } else {
                    holder.moduleName.setVisibility(View.GONE);
                }
            }
            // The icon side is item_width times the ratio, clamped between 30dp and 55dp. For
            // example, item_width 270 and ratio 0.75 give 202; if Util.dip2px(55) returns 165, the
            // icon is 165 px square.
            int imagesize = (int) (item_width * moduleSingleRowHighAspectRatio); //现在默认图片占宽度的百分比
            imagesize = Math.max(Math.min(Util.dip2px(55), imagesize), Util.dip2px(30));
            holder.moduleIcon.setLayoutParams(new LinearLayout.LayoutParams(imagesize, imagesize));

            // When moduleImageType is true the image is cropped to fill the square; when false it
            // is fitted whole inside.
            if (moduleImageType) {
                holder.moduleIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.moduleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // No load is started for a null or empty URL.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderUtil.loadingImg(context, imageUrl, holder.moduleIcon);
                LogUtil.e(imageUrl);
            }

            // A new listener per bind captures this position's bean. A NewsBean opens a target
            // joined from its module id and an id/title/content_fromid map, passing its outlink. A
            // NavChildBean opens its url.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean instanceof NewsBean) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", ((NewsBean) bean).getId());
                        map.put("title", ((NewsBean) bean).getTitle());
                        map.put("content_fromid", ((NewsBean) bean).getContent_fromid());
                        Go2Util.goTo(context, Go2Util.join(((NewsBean) bean).getModule_id(), "",
                                map), ((NewsBean) bean).getOutlink(), "", null);
                    } else if (bean instanceof NavChildBean) {
                        Go2Util.goTo(context, "", ((NavChildBean) bean).getUrl(), "", null);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the two child views found once per inflated item.
         */
        class ViewHolder {
            private TextView moduleName;
            private ImageView moduleIcon;
        }

    }


}
