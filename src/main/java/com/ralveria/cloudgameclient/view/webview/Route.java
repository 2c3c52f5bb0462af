/*
 * Pairs a regular expression with the remote HTML file it maps to, and tests URLs against that
 * expression. Equality and hashing depend on uriRegex alone.
 */
package com.ralveria.cloudgameclient.view.webview;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Route implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String uriRegex;   //正则表达式
    public String remoteFile; //对应html远程文件

    /**
     * The pattern is recompiled on every call, and matches() needs the whole URL to fit, not just
     * a part. Any exception, such as a bad or null regex, gives false.
     */
    public boolean match(String url)
    {
        boolean rc = false;
        try
        {
            Pattern p = Pattern.compile(uriRegex); //此处传入正则表达式
            Matcher m = p.matcher(url);
            rc = m.matches();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            rc = false;
        }

        return rc;
    }

    public  String getHtmlFile()
    {
        return  remoteFile;
    }


    /**
     * Two routes with the same uriRegex but different remoteFile are equal, so a hash set keeps
     * only one of them.
     */
    @Override
    public int hashCode()
    {
        return uriRegex.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof Route))
        {
            return false;
        }
        else
        {
            return TextUtils.equals(uriRegex, ((Route) obj).uriRegex);
        }
    }

}
