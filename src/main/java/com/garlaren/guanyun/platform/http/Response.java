/*
 * An RxJava Observer base class for HTTP calls. It can show a loading dialog while a request runs,
 * turns BaseResult replies into either a success callback or an error message, and maps transport
 * exceptions to short messages. onSubscribe stores the Disposable and opens the dialog when asked.
 * onComplete is also run first by onError and by the dialog's back key. It closes the dialog,
 * disposes the subscription and drops the context and cancel listener, so reusing an instance with
 * a dialog needs setNeedDialog to supply a context again.
 */
package com.garlaren.guanyun.platform.http;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.JsonSyntaxException;
import com.garlaren.guanyun.bean.BaseResult;
import com.garlaren.guanyun.platform.global.GlobalApplication;
import com.garlaren.jumpbox.jumpboxlibrary.utils.LoadingUtils;
import com.garlaren.jumpbox.jumpboxlibrary.utils.ToastCommom;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * http 请求回调
 */
public abstract class Response<T> implements Observer<T> {
    /**
     * Receives only successful values: a BaseResult whose code equals Http.STATUS_NORMAL, or any
     * value that is not a BaseResult, passed on unchanged.
     */
    protected abstract void _onNext(T model);

    private Disposable mDisposable;// 解除订阅使用

    /**
     * False unless a constructor or setNeedDialog sets it, so the no-argument and context-only
     * constructors never show the loading dialog.
     */
    private boolean mNeedDialog = false;

    private onCancelRequestListener cancelRequestListener;

    private Context mContext;

    public Response() {
    }

    public Response(Context context) {
        this.mContext = context;
    }

    public Response(Context context, boolean needDialog) {
        this.mContext = context;
        this.mNeedDialog = needDialog;
    }

    public Response(Context context, boolean needDialog, onCancelRequestListener cancelRequestListener) {
        this.mContext = context;
        this.mNeedDialog = needDialog;
        this.cancelRequestListener = cancelRequestListener;
    }

    public interface onCancelRequestListener{
        void onCancelRequest();
    }

    /**
     * A null context keeps the one already held. Asking for a dialog when no context was ever set
     * makes onSubscribe skip the dialog.
     */
    public void setNeedDialog(Context context, boolean needDialog) {
        if (context != null) {
            this.mContext = context;
        }
        this.mNeedDialog = needDialog;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        mDisposable = d;
        if (mNeedDialog) {
            // Without a context the dialog is skipped, but the Disposable was already stored, so
            // disposal still works.
            if (mContext == null) {
                return;
            }
            LoadingUtils.show(mContext);
            LoadingUtils.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(cancelRequestListener != null){
                            cancelRequestListener.onCancelRequest();
                        }
                        // Ends the request through onComplete, which disposes the subscription, so
                        // the upstream stops.
                        onComplete();
                    }
                    // The key is not consumed, so the dialog's own back handling still runs.
                    return false;
                }
            });
        }
    }

    @Override
    public void onComplete() {
        if (mNeedDialog) {
            LoadingUtils.dismiss();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        cancelRequestListener = null;
        // Releasing the context here keeps a finished request from holding on to its caller.
        mContext = null;
    }

    @Override
    public void onNext(T t) {
        // Runs for every value, before the type check, with a context that may be null. A
        // non-empty result takes priority over the server's own msg when the code is not normal.
        String checkHttpCode = Http.INSTANCE.checkHttpCode(mContext,t);
        if (t instanceof BaseResult) {
            BaseResult baseResult = (BaseResult) t;
            if (baseResult.getCode() == Http.STATUS_NORMAL) {
                _onNext(t);
            } else {
                if (!TextUtils.isEmpty(checkHttpCode)) {
                    _onError(checkHttpCode);
                } else {
                    // Falls back to a generic connection message when the server sends a failure
                    // code with no text.
                    if (TextUtils.isEmpty(baseResult.getMsg())) {
                        _onError("连接服务器失败...");
                    }else {
                        _onError(baseResult.getMsg());
                    }
                }
            }
        } else {
            _onNext(t);
        }
    }

    /**
     * Unlike onComplete, this only disposes the subscription: the dialog stays open and the
     * context and listener are kept.
     */
    public void disposable() {     //解除RxJava与activity 绑定
        if (mDisposable != null) {
            mDisposable.dispose();// 解除订阅
            mDisposable = null;
        }
    }

    /**
     * Uses the application context because mContext has already been cleared by onComplete when
     * onError reaches this point.
     */
    protected void _onError(String message) {
        ToastCommom.getInstance().show(GlobalApplication.Companion.getMContext(), message);
    }

    @Override
    public void onError(Throwable e) {
        // Runs before the message is mapped, so the dialog is closed before the toast appears.
        onComplete();
        if(e == null) return;
        // Any exception thrown while reporting is swallowed, so a failing _onError override cannot
        // escape.
        try {
            e.printStackTrace();
            // For example, a DNS failure raises UnknownHostException and is reported as no
            // network. Types not matched here fall through to the unknown-error message.
            if (e instanceof UnknownHostException) {
                _onError("暂无网络~");
            } else if (e instanceof ConnectException) {
                _onError("连接服务器失败~");
            } else if (e instanceof SocketTimeoutException) {
                _onError("连接超时~");
            } else if (e instanceof HttpException) {
                _onError("服务器发生错误");
            } else if (e instanceof JsonSyntaxException) {
                _onError("解析失败");
            } else {
                _onError("未知错误");
            }
        } catch (Exception e1) {
        }
    }
}
