package com.ralveria.cloudgameclient.view.webview;

public interface UriLoadCallback {
    /**
     * 开始加载URL回调
     * @return true: 直接消费，web界面不显示过度动画；false: 显示默认的过度动画(旋转)
     */
    boolean onStartLoad();

    /**
     * 开始下载远程网页html文件
     * @return true: 直接消费返回true,不显示过度动画；false:显示默认的过度动画(旋转)
     */
    boolean onStartDownloadHtml();

    /**
     * 加载成功回调
     */
    boolean onSuccess();

    /**
     * 加载失败
     */
    boolean onFail(WebLoadError error);
}
