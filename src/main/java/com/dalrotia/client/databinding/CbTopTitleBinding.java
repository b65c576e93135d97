package com.dalrotia.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/cb_top_title.xml, in the form Android's build generates. */
public final class CbTopTitleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgBack;

    @NonNull
    public final TextView title;

    private CbTopTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgBack, @NonNull TextView title) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CbTopTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CbTopTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.dalrotia.client.R.layout.cb_top_title, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static CbTopTitleBinding bind(@NonNull View rootView) {
        ImageView imgBack = rootView.findViewById(com.dalrotia.client.R.id.img_back);
        TextView title = rootView.findViewById(com.dalrotia.client.R.id.title);
        return new CbTopTitleBinding((RelativeLayout) rootView, imgBack, title);
    }
}
