package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.SimpleActionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Base of the modules' screens. The Intent's extras (bundle) carry "sign", the module's name in the
 * configuration, which gives module_data and api_data. setContentView puts the action bar above the
 * layout, or over it when withActionBarSpace is false.
 */
public class BaseSimpleActivity extends AppCompatActivity implements SimpleActionBar.OnMenuClickListener {
    protected Bundle bundle;
    protected SimpleActionBar actionBar;
    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected DataRequestUtil mDataRequestUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.getApiData(sign);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        Variable.WIDTH = getResources().getDisplayMetrics().widthPixels;
        actionBar = new SimpleActionBar(this);
        actionBar.setOnMenuClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, boolean withActionBarSpace) {
        View content = LayoutInflater.from(this).inflate(layoutResID, null);
        ViewGroup root;
        if (withActionBarSpace) {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(actionBar, new LinearLayout.LayoutParams(-1, Util.toDip(48)));
            column.addView(content, new LinearLayout.LayoutParams(-1, -1));
            root = column;
        } else {
            FrameLayout frame = new FrameLayout(this);
            frame.addView(content, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(actionBar, new FrameLayout.LayoutParams(-1, Util.toDip(48)));
            root = frame;
        }
        super.setContentView(root);
        initActionBar();
    }

    /** Subclasses set up the action bar here (title, menus). */
    protected void initActionBar() {
    }

    /** A menu of the action bar was tapped; the back button (SimpleActionBar.LEFT_MENU) closes the screen. */
    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == SimpleActionBar.LEFT_MENU) {
            finish();
        }
    }

    /** Events posted through EventUtil, on the main thread, while the screen is registered there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }
}
