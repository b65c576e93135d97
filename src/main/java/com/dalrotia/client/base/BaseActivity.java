/*
 * Sets up each subclass from the two type arguments of its BaseActivity superclass. onCreate finds
 * the presenter and binding classes by reflection, inflates the binding through its static inflate
 * and makes its root the content view. It then builds the presenter with a no-argument constructor
 * and attaches this activity. The hooks run only after both exist, in the order initVariable,
 * initView, loadData. BaseFragment reuses the static helpers, and onDestroy dismisses any loading
 * dialog before detaching the presenter.
 */
package com.dalrotia.client.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Activity base: inflates the binding and creates the presenter named by the type arguments, attaches this
 * activity as the presenter's view, then calls initVariable, initView and loadData.
 */
public abstract class BaseActivity<P extends BasePresenter, VB extends ViewBinding> extends AppCompatActivity {
    protected P mPresenter;
    private VB binding;
    private Dialog asLoading;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // types[0] is the presenter class and types[1] the binding class, following the order of P
        // and VB; both must be concrete classes in the subclass's extends clause, since each is
        // cast to Class.
        Type[] types = typeArguments(getClass(), BaseActivity.class);
        binding = (VB) inflate((Class<?>) types[1], getLayoutInflater());
        setContentView(binding.getRoot());
        mPresenter = (P) newInstance((Class<?>) types[0]);
        mPresenter.attachView(this);
        initVariable();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asLoading != null) asLoading.dismiss();
        mPresenter.detachView();
    }

    public VB getBinding() {
        return binding;
    }

    /** A modal loading dialog (a spinner). */
    public Dialog getAsLoading() {
        // Built on first use and then reused, so repeated calls share one dialog that the back key
        // cannot cancel.
        if (asLoading == null) {
            asLoading = new Dialog(this);
            asLoading.setCancelable(false);
            asLoading.setContentView(new ProgressBar(this));
        }
        return asLoading;
    }

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void loadData();

    /** The actual type arguments that cls gives to the generic base. */
    static Type[] typeArguments(Class<?> cls, Class<?> base) {
        while (cls.getSuperclass() != base) cls = cls.getSuperclass();
        // Walking up lets a subclass of a subclass still reach the class that extends base
        // directly, because only that class's generic superclass carries the type arguments.
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments();
    }

    static Object newInstance(Class<?> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the generated binding's static inflate with these arguments. */
    static Object inflate(Class<?> bindingClass, Object... args) {
        try {
            // One argument selects inflate(LayoutInflater), which is what onCreate passes; three
            // select inflate(LayoutInflater, ViewGroup, boolean), which BaseFragment passes, and
            // invoke unboxes the Boolean false for the boolean parameter.
            Class<?>[] types = args.length == 1 ? new Class<?>[]{LayoutInflater.class}
                    : new Class<?>[]{LayoutInflater.class, android.view.ViewGroup.class, boolean.class};
            return bindingClass.getMethod("inflate", types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
