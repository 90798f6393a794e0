/*
 * A base fragment whose subclass supplies the layout, getItemResId, the adapter and loadData.
 * onCreateView inflates that layout, which must contain R.id.refresh and R.id.list, and wires
 * pull-to-refresh to loadData(true); onActivityCreated then calls loadData(false). The loading
 * flag is mirrored into the refresh spinner, and disposables added by subclasses are disposed in
 * onDestroy.
 */
package ru.quaretia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import ru.braretro.BaseFragment;
import ru.brisarex.recyclerview.RecyclerBindingAdapter;
import ru.quaretia.R;
import ru.quaretia.model.BarMenuItem;

/**
 * A list of menu items with pull-to-refresh. Written in Java so that subclasses may use both
 * {@code isLoading = x} and {@code setLoading(x)}.
 */
public abstract class MenuItemsBaseFragment extends BaseFragment {

    protected ArrayList<BarMenuItem> mData = new ArrayList<>();

    /**
     * Null until onCreateView calls createAdapter.
     */
    protected RecyclerBindingAdapter<MenuItemModel> mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private boolean loading;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract int getItemResId();

    public abstract int getViewResId();

    public abstract RecyclerBindingAdapter<MenuItemModel> createAdapter();

    public abstract void loadData(Boolean refresh);

    public boolean isLoading() {
        return loading;
    }

    /**
     * Before the view exists only the flag is stored; onCreateView does not apply it to the
     * spinner later.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    /**
     * Null is ignored, so a subclass can pass a subscription result straight in.
     */
    protected void addToDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getViewResId(), container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(() -> loadData(true));
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = createAdapter();
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mAdapter is set by the time loadData runs.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposed in onDestroy rather than onDestroyView, so subscriptions outlive a recreated
        // view; anything added after this is disposed at once by RxJava.
        compositeDisposable.dispose();
    }
}
