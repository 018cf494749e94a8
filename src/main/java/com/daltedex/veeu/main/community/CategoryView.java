package com.daltedex.veeu.main.community;

import java.util.ArrayList;

/** Shows a fetched list of categories (T), or the error code of a failed fetch. */
public interface CategoryView<T, S> {
    void onFetchCategoryFailure(int errorCode);

    void onFetchCategorySuccess(ArrayList<T> categories);
}
