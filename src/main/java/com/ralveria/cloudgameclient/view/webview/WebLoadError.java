package com.ralveria.cloudgameclient.view.webview;

public enum  WebLoadError
{
    ROUTE_NOT_FOUND(0, "无法找到合适的Route"),
    HTML_NO_CACHE   (1, "找不到html缓存"),
    HTML_DOWNLOAD_FAIL(2, "资源加载失败"),
    HTML_CACHE_INVALID(3, "html缓存失效"),
    JS_CACHE_INVALID(4, "js缓存失效"),
    UNKNOWN         (10, "unknown"),;
    public int    mType;
    public String mMesssage;

    WebLoadError(int type, String msg)
    {
        this.mType = type;
        this.mMesssage = msg;
    }


    public WebLoadError parser(int etf)
    {
        WebLoadError wle ;
        switch (etf)
        {
            case 0:
                wle = ROUTE_NOT_FOUND;
                break;
            case 1:
                wle = HTML_NO_CACHE;
                break;
            case 2:
                wle = HTML_DOWNLOAD_FAIL;
                break;
            case 3:
                wle = HTML_CACHE_INVALID;
                break;
            case 4:
                wle = JS_CACHE_INVALID;
                break;
                default:
                    wle = UNKNOWN;
        }

        return wle;
    }
}
