package com.dalrotia.client.net;

import com.dalrotia.client.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A request's observer: onSuccess with each result, onError with the classified failure, and finished once
 * it ends (true when it completed, false when it failed).
 */
public abstract class ApiCallBack<T> implements Observer<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(ApiException exception);

    public abstract void finished(boolean isFinished);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onError(ApiException.handle(e));
        finished(false);
    }

    @Override
    public void onComplete() {
        finished(true);
    }
}
