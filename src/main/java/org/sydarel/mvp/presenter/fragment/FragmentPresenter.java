/*
 * Base class for fragment presenters that keep their views in a ViewDelegate. onCreate creates the
 * delegate. onCreateView inflates the delegate's root the first time and reuses it afterwards.
 * onViewCreated sets viewReady and then calls the onViewReady hook. Subclasses supply getViewClass
 * and the two visibility hooks, which setUserVisibleHint fires. Navigation goes through the
 * delegate, which lives until onDestroy releases it and sets it to null.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import org.sydarel.mvp.presenter.MvpPresenter;
import org.sydarel.mvp.view.ViewDelegate;

/**
 *
 * @Description 封装所有默认实现的父类
 */

public abstract class FragmentPresenter<T extends ViewDelegate> extends Fragment implements MvpPresenter<T> {


    /**
     * Created in onCreate, re-created in onViewStateRestored if missing, and null after onDestroy.
     */
    protected T viewDelegate;
    /**
     * True from onViewCreated until onDestroyView.
     */
    protected boolean viewReady = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is not called, and the delegate could not add its
        // menu items.
        setHasOptionsMenu(true);
        //实例化ViewDelegate实现类，完成绑定
        viewDelegate = ViewDelegate.createDelegate(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        // The delegate keeps its root view, so a later onCreateView returns the same view tree
        // instead of inflating again.
        if ((view = viewDelegate.getRootView()) != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
			/*
			 * 每个节点只允许有一个parent，复用根视图前先将其从原parent中移除
			 */
                parent.removeView(view);
            }
        } else {
            viewDelegate.inflateRootView(inflater, container, savedInstanceState);
            view = viewDelegate.getRootView();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;

        viewDelegate.onViewCreated();
        // By the time the subclass hook runs, viewReady is true and the delegate's onViewCreated
        // has finished.
        onViewReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    protected void onViewReady(){

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        viewDelegate.inflateMenu(menu, inflater);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Ensures a delegate exists when state is restored without one, so later calls can use it.
        if (viewDelegate == null) {
            viewDelegate = ViewDelegate.createDelegate(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewDelegate.onDestroy();
        viewDelegate = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each hint change calls exactly one of the two hooks.
        if(isVisibleToUser){
            onUserVisible();
        }else{
            onUserInvisible();
        }
    }
    protected abstract void onUserVisible();
    protected abstract void onUserInvisible();



    public void navigateTo(Class<?> clz, Bundle data){
        viewDelegate.startActivity(clz,data);
    }

    public void navigateForResult(Class<?> clz, Bundle data){
        viewDelegate.startActivityAndFinish(clz,data);
    }
}
