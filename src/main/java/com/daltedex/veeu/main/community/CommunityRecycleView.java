/*
 * A horizontal RecyclerView that loads its own channel list. Each constructor sets a horizontal
 * linear layout and starts a fetch through CategoryListPresenter, using the channel name from
 * BiuConfigHolder. The presenter calls back into this view. A non-empty list replaces the adapter
 * with a new CategoryAdapter, while failures are only logged and an empty or null list is ignored,
 * leaving any earlier adapter and its list on screen. reload() repeats the fetch.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.daltedex.veeu.BiuConfigHolder;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;

public class CommunityRecycleView extends RecyclerView implements   CategoryView<CategoryBean.Category,String> {
    private ArrayList<CategoryBean.Category> categories;
    private  CategoryAdapter adapter;
    private CategoryListPresenter presenter;


    public CommunityRecycleView(Context context) {
        super(context);
        init();
    }

    public CommunityRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommunityRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so inflating this view from XML already starts a network
     * request.
     */
    private void init() {
        Logger.info("CommunityRecycleView","init");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setHorizontalScrollBarEnabled(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        presenter = new CategoryListPresenter(this);
        presenter.loadCategories(getChannelsName());
    }

    private String getChannelsName() {
        return BiuConfigHolder.getConfig().getChannels_name();
    }

    public void reload() {
        Logger.info("CommunityRecycleView","reload");
        // init has always set the presenter, so this only builds one if that assignment did not
        // happen.
        if(presenter == null){
            presenter = new CategoryListPresenter(this);
        }
        presenter.loadCategories(getChannelsName());
    }


    @Override
    public void onFetchCategoryFailure(int errorCode) {
        Logger.info("CommunityRecycleView","onFetchCategoryFailure --> errorCode = [%s]" , errorCode);
    }

    @Override
    public void onFetchCategorySuccess(ArrayList<CategoryBean.Category> categories) {
        Logger.info("CommunityRecycleView","onFetchCategorySuccess --> categories = [%s]", String.valueOf(categories));
        this.categories = categories;
        // Returns before building an adapter, so an empty result never clears channels shown
        // earlier.
        if (categories == null || categories.size() <= 0) {
            return;
        }
        // A new adapter per success, wrapping the list received from the presenter.
        adapter = new CategoryAdapter(this.categories);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
