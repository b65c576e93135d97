package com.dalrotia.client.base;

import com.dalrotia.client.http.ApiService;
import com.dalrotia.client.http.RetrofitClient;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds the attached view and the requests it started, which are disposed with the view.
 */
public class BasePresenter<V> {
    public V mView;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        mCompositeDisposable.clear();
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public ApiService getApiService() {
        return RetrofitClient.getApiService();
    }
}
