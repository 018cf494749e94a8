// Stand-in for the maker's app-wall ProductManager: holds the product being shown; it promotes nothing.
package com.gbmx.aw.manager;

import com.gbmx.aw.bean.Product;

public final class ProductManager {
    private static final ProductManager INSTANCE = new ProductManager();

    private Product currentProduct;

    private ProductManager() {
    }

    public static ProductManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentProduct(Product product) {
        this.currentProduct = product;
    }
}
