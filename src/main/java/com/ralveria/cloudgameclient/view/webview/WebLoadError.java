/*
 * Lists the web load failures, each with a numeric code and a display message, and maps a code
 * back to its constant.
 */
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


    /**
     * The receiver is never read, so any constant can be used to call it. For example, parser(3)
     * returns HTML_CACHE_INVALID. Codes 5 to 9, negatives and 10 all fall to default, so
     * parser(10) yields UNKNOWN through that branch.
     */
    public WebLoadError parser(int type)
    {
        WebLoadError error ;
        switch (type)
        {
            case 0:
                error = ROUTE_NOT_FOUND;
                break;
            case 1:
                error = HTML_NO_CACHE;
                break;
            case 2:
                error = HTML_DOWNLOAD_FAIL;
                break;
            case 3:
                error = HTML_CACHE_INVALID;
                break;
            case 4:
                error = JS_CACHE_INVALID;
                break;
                default:
                    error = UNKNOWN;
        }

        return error;
    }
}
