package com.daltedex.veeu.main.message.banner;

import com.daltedex.veeu.main.message.elements.PromoBannerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Promotion banners by banner type. A page registers for a type and is handed the banners held for
 * it; no source in the SDK fills them, so a page gets an empty list and shows its fallback.
 */
public class MessageBannerManager {
    private static final MessageBannerManager INSTANCE = new MessageBannerManager();
    private final Map<Integer, List<PromoBannerItem>> banners = new HashMap<>();

    public static MessageBannerManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(int type, PromoBannerCallback callback) {
        List<PromoBannerItem> items = banners.get(type);
        callback.onBannerLoaded(items == null ? new ArrayList<PromoBannerItem>() : new ArrayList<>(items));
    }

    public interface PromoBannerCallback {
        void onBannerLoaded(List<PromoBannerItem> items);
    }
}
