/*
 * Fetches the channel list for a channel name through VeeuApiService and reports the result to a
 * CategoryView. A load fails at once with code 10 when the network check fails or the name is
 * empty. Otherwise the asynchronous callback delivers the channels on an HTTP success, and code 11
 * on an HTTP error status or a transport failure.
 */
package com.daltedex.veeu.main.community;

import android.text.TextUtils;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryListPresenter {

    /**
     * Set once from the constructor, which takes a raw CategoryView, so any implementation is
     * accepted unchecked.
     */
    private CategoryView<CategoryBean.Category,String> view;

    public CategoryListPresenter(CategoryView view) {
        this.view = view;
    }

    public void loadCategories(String channelName) {
        // error 10: no network or no channel name
        if (!checkNetwork() || TextUtils.isEmpty(channelName) ) {
            view.onFetchCategoryFailure(10);
            return;
        }
        VeeuApiService.getAllChannels(
                channelName,
                new Callback<CategoryBean>() {
                    @Override
                    public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {
                        Logger.d(CategoryListPresenter.class.getSimpleName(),"return code = [%s]" , response.code());
                        if (response.isSuccessful()) {
                            // The channel list is passed on as is, and CommunityRecycleView
                            // ignores a null or empty one.
                            view.onFetchCategorySuccess(response.body().getChannels());
                        }else{
                            // error 11: request failed
                            view.onFetchCategoryFailure(11);
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoryBean> call, Throwable t) {
                        // Transport failures share code 11 with error statuses, so the view cannot
                        // tell them apart.
                        view.onFetchCategoryFailure(11);

                    }
                }
        );
    }

    /**
     * Checks with the SDK-wide context from VeeuSdk, so the result does not depend on the view
     * that asked.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(VeeuSdk.getContext())) {
            Logger.d(CategoryListPresenter.class.getSimpleName(), "network available !!");
            return false;
        } else {
            return true;
        }
    }

}
