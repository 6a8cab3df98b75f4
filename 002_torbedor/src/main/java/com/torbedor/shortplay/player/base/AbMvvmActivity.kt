/*
 * Base activity that wires a view binding and a view model into activity creation. onCreate first
 * runs the parent's onCreate. It then asks the subclass for a binding, sets that binding's root as
 * the content view through ActivityBase, and finally calls initViewModel, initView and initData in
 * that order. Subclasses are expected to fill mViewModel.
 */
package com.torbedor.shortplay.player.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.torbedor.base.ActivityBase
import com.torbedor.modulep.base.BaseViewModel
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy

/**
 *
 * mvvm架构的框架
 *
 */

abstract class AbMvvmActivity<T : ViewBinding, V : BaseViewModel> : AppCompatBaseActivityProxy() {
    /**
     * Stays null until onCreate stores the result of getViewBinding; a null binding means a null
     * root is passed to setContentView.
     */
    protected var binding: T? = null
    protected var mViewModel: V? = null

    protected abstract fun getViewBinding(): T?

    /**
     * 创建ViewModel
     */
    protected abstract fun initViewModel()

    /**
     * 初始化视图
     */
    protected abstract fun initView()

    /**
     * 初始化
     */
    protected abstract fun initData()

    private var mFactory: ViewModelProvider.Factory? = null
    private var mActivityProvider: ViewModelProvider? = null

    private fun checkApplication(activity: Activity): Application {
        return activity.application
            ?: throw IllegalStateException(
                "Your activity/fragment is not yet attached to "
                    + "Application. You can't request ViewModel before onCreate call."
            )
    }

    /**
     * Creates the AndroidViewModelFactory once and caches it in mFactory for later calls;
     * checkApplication runs first and throws if there is no application.
     */
    private fun getAppFactory(activity: Activity): ViewModelProvider.Factory {
        val application = checkApplication(activity)
        if (mFactory == null) {
            mFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(
                application
            )
        }
        return mFactory as ViewModelProvider.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
        (this as ActivityBase).setContentView(binding?.root)
        // The order matters: initView can use the view model created here, and initData runs only
        // after the views exist.
        initViewModel()
        initView()
        initData()
    }


}
