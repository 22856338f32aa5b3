package com.telteza.soundbox.ui.fragment;

/**
 * 当组件的生命周期改变的时候回到该方法
 */
public interface LifeCycleComponent {
    /**
     * 生命周期结束
     */
    void onDestroy();

    /**
     * 当组件已经完全可见了
     */
    void onBecomesVisible();

    /**
     * 组件从被部分遮挡到完全遮挡
     */
    void onBecomesTotallyInvisible();

    /**
     * 组件从完全被遮挡到可见
     */
    void onBecomesVisibleFromTotallyInvisible();

   /**
     * 组件被盖住了一部分
     */
    void onBecomesPartiallyInvisible();
}
