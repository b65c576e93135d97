/*
 * Gives fragments the same reflection setup as BaseActivity, spread over the fragment lifecycle.
 * The presenter is built and attached in onCreate, the binding is inflated in onCreateView, and
 * the hooks run in onViewCreated once the view exists. The presenter lasts until onDestroy, while
 * a recreated view replaces the binding.
 */
package com.dalrotia.client.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Type;

/**
 * Fragment base: creates the presenter in onCreate and the binding in onCreateView from the type arguments,
 * then calls initVariable, initView and loadData once the view exists.
 */
public abstract class BaseFragment<P extends BasePresenter, VB extends ViewBinding> extends Fragment {
    protected P mPresenter;
    private VB binding;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = (P) BaseActivity.newInstance((Class<?>) typeArguments()[0]);
        mPresenter.attachView(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned root to
        // container itself; passing container still gives the root its layout params.
        binding = (VB) BaseActivity.inflate((Class<?>) typeArguments()[1], inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVariable();
        initView();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching in onDestroy rather than onDestroyView keeps the presenter and its requests
        // alive across view recreation.
        mPresenter.detachView();
    }

    public VB getBinding() {
        return binding;
    }

    private Type[] typeArguments() {
        return BaseActivity.typeArguments(getClass(), BaseFragment.class);
    }

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void loadData();
}
