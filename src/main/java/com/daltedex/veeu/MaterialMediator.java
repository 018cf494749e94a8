/*
 * Declares the mediation layer that the SDK calls to preload, load, show, track and release
 * materials. Each material is addressed by an integer placement id. VeeuSdk holds one instance,
 * which the host supplies through setMaterialMediator; it stays null until then. The load variants
 * differ in where the result goes: a mediation-library callback, a caller-supplied custom view, a
 * template, or a plain MaterialCallback.
 */
package com.daltedex.veeu;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.ITemplate;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

public interface MaterialMediator {

    /**
     * 预拉取是否可用
     *
     * @return ready
     */
    boolean isReady(int pid);

    /**
     * @return IEmbeddedMaterial
     */
    IEmbeddedMaterial getEmbeddedMaterial(int pid);

    /**
     * 获取达芬奇接口
     */
    IMediation getMediation();

    /**
     * 展示接口调用.
     */
    void notifyShown(int pid);

    /**
     * 点击接口调用.
     */
    void notifyClicked(int pid);

    /**
     * Loads the material for pid and reports the result through the mediation library's own
     * callback type instead of MaterialCallback.
     */
    void loadMaterialWithCallback(int pid, LoadMaterialCallBack callback);

    /**
     * Loads the material into a caller-supplied custom view, passes the compat object for
     * statistics, and reports to callback.
     */
    void loadCustomMaterialView(int pid, BBaseMaterialViewCompat staticsCompat, ICustomMaterialView view, MaterialCallback callback);

    /**
     * Loads the material and renders it through the given template and view-compat object,
     * reporting to callback.
     */
    void loadTemplateView(int pid, MaterialViewCompat materialViewCompat, ITemplate template, MaterialCallback callback);

    /**
     * Loads the material for pid without supplying a view; the loaded material reaches callback
     * through onSuccess.
     */
    void loadMaterial(int pid, MaterialCallback callback);

    /**
     * Releases whatever the mediator holds for pid.
     */
    void release(int pid);

    /**
     * Starts fetching ahead of time; isReady reports whether such a preload can be used.
     */
    void preload(int pid);

    /**
     * 暂停播放视频
     *
     * @param pid ID
     */
    void pauseMaterial(int pid);

    /**
     * 播放视频
     *
     * @param pid ID
     */
    void resumeMaterial(int pid);
}
