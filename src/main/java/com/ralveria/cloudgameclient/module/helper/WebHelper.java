/*
 * Static URL helpers: they test a URL's file extension for HTML or JavaScript and turn a server
 * address into a full http URL with a port.
 */
package com.ralveria.cloudgameclient.module.helper;

import android.app.DownloadManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ralveria.cloudgameclient.module.baseFunction.define.Define;

public class WebHelper
{
    public static boolean isHtmlResource(String url)
    {
        boolean isOK = false;
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }
            // The extension comes from MimeTypeMap, which drops any query, so "page.html?x=1"
            // gives "html"; the match is case-sensitive, so "HTM" fails.
            String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
            if (!TextUtils.equals(suffix, "html") && !TextUtils.equals(suffix, "htm")) {
                break;
            }
            isOK = true;
        } while (false);

        return isOK;
    }

    public static boolean isJsResource(String url)
    {
        boolean isOK = false;
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }
            String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
            isOK = TextUtils.equals(suffix, "js");
        } while (false);

        return isOK;
    }

    public static DownloadManager.Request buildRequest(String url)
    {
        if (TextUtils.isEmpty (url)) {
        }

        return null;
    }

    public static String getServerlUrl(String serverUrl)
    {
        String returnServerUrl = serverUrl;
        do {
            if (TextUtils.isEmpty(serverUrl)) {
                // An empty input returns this fixed default address as it is, skipping the scheme
                // and port steps.
                serverUrl = "http://203.0.113.10:88";
                break;
            }
            if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
                serverUrl = "http://" + serverUrl;
            }
            // append the default port when none follows the scheme
            if (serverUrl.indexOf(":", "http://".length()) == -1) {
                serverUrl = serverUrl + ":" + Define.URL_DEFAULT.SERVER_PORT;
            }
        } while (false);
        returnServerUrl = serverUrl;

        return returnServerUrl;
    }
}
