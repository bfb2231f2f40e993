/*
 * Startup screen. It draws edge to edge, asks for location permissions, and then after a short
 * delay opens either the main screen or the login screen, depending on login state. Denying the
 * permissions closes it without opening anything else.
 */
package com.garlaren.guanyun

import android.Manifest
import android.os.Bundle
import android.view.View

import com.garlaren.guanyun.platform.global.Auth
import com.garlaren.guanyun.platform.http.RxScheduler
import com.garlaren.guanyun.ui.BaseActivity
import com.garlaren.guanyun.ui.activity.account.LoginActivity
import com.garlaren.guanyun.utils.PermissionHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    override fun getBaseLayout(): Int = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        val decorView = window.decorView
        // Lays content out behind both the status bar and the navigation bar while keeping the
        // layout stable.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
    }

    override fun initListener() {
    }

    override fun loadData() {
        // Both location permissions are required. If the callback reports failure, the splash
        // simply finishes.
        PermissionHelper.requestPermission(this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )) { success ->
            if (success) {
                // Waits 500 ms before routing. The timer emits one value, so onNext runs once.
                Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxScheduler.applyScheduler()).subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Long) {
                        // A logged-in user goes straight to the main screen with no action;
                        // everyone else goes to login.
                        if (Auth.isLogin()) {
                            MainActivity.launch(mActivity)
                        } else {
                            LoginActivity.launch(mActivity)
                        }
                        // Finishing the splash keeps it out of the back stack, so back from the
                        // next screen does not return here.
                        finish()
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
            } else {
                finish()
            }
        }
    }
}
