/*
 * Provides one process-wide HTTP client that builds requests, queues them and cancels them by tag.
 * init or newRequestQueue must run first: it picks a disk cache directory and an HTTP stack, wraps
 * them in a network and request queue, and starts the queue. The get and post helpers each create
 * a VolleyRequest bound to a VolleyCallBack, attach any query string, body entity, headers,
 * content type or tag, and hand it to sendRequest. Results reach the caller only through the
 * callback's hooks.
 */
package com.hikvision.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import com.hikvision.file.FileUtils;
import com.hikvision.http.base.AjaxParams;
import com.hikvision.http.base.Cache;
import com.hikvision.http.base.Network;
import com.hikvision.http.base.Request;
import com.hikvision.http.base.RequestQueue;

import java.io.File;

import org.apache.http.Header;

public class VolleyHttp
{
    /**
     * Subdirectory of the app cache dir used when newRequestQueue gets no usable path.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    // request method codes understood by Request
    private static final int METHOD_GET = 0;

    private static final int METHOD_POST = 1;

    private RequestQueue volleyRequestQueue;

    /**
     * Created lazily by getInstance; the first call creates it and later calls return the same
     * object.
     */
    private static VolleyHttp volleyHttp = null;

    private Cache cache;

    /**
     * Only affects whether getUrlWithQueryString logs the final URL.
     */
    private boolean OpenLog = false;

    private VolleyHttp()
    {
    }

    public static VolleyHttp getInstance()
    {
        if (volleyHttp == null)
        {
            volleyHttp = new VolleyHttp();
        }
        return volleyHttp;
    }

    public void openDebug()
    {
        OpenLog = true;
    }

    public void init(Context context)
    {
        init(context, null, null);
    }

    public void init(Context context, String path)
    {
        init(context, path, null);
    }

    public void init(Context context, HttpStack stack)
    {
        init(context, null, stack);
    }

    /**
     * Every init overload ends here; each call builds and starts a fresh queue and cache,
     * replacing the references held before.
     */
    public void init(Context context, String path, HttpStack stack)
    {
        newRequestQueue(context, path, stack);
    }

    /**
     * Requests sent before any init are dropped without error, because the queue is still null.
     */
    public <T> void sendRequest(Request<T> request)
    {
        if (volleyRequestQueue != null)
        {
            volleyRequestQueue.add(request);
        }

    }

    public void get(String url, VolleyCallBack<? extends Object> call,
            String... tag)
    {
        get(url, null, call, tag);
    }

    public <T> void get(String url, AjaxParams param,
            VolleyCallBack<T> call, String... tag)
    {
        VolleyRequest<T> request = createRequest(METHOD_GET,
                getUrlWithQueryString(url, param), call);
        // Only the first tag is applied and extra varargs are ignored; with no tag the request
        // cannot be reached by cancel.
        if (tag.length > 0)
        {
            request.setTag(tag[0]);
        }
        sendRequest(request);
    }

    /**
     * A null header array is stored as is, and VolleyRequest.getHeaders then falls back to the
     * base headers.
     */
    public <T> void get(String url, Header[] header, AjaxParams param,
            VolleyCallBack<T> call, String... tag)
    {
        VolleyRequest<T> request = createRequest(METHOD_GET,
                getUrlWithQueryString(url, param), call);
        request.setHeader(header);
        if (tag.length > 0)
        {
            request.setTag(tag[0]);
        }
        sendRequest(request);
    }

    public void post(String url, VolleyCallBack<? extends Object> call)
    {
        post(url, null, call);
    }

    /**
     * With null params no entity is set, so VolleyRequest falls back to the base Request body.
     */
    public <T> void post(String url, AjaxParams param, VolleyCallBack<T> call,
            String... tag)
    {
        VolleyRequest<T> request = createRequest(METHOD_POST, url, call);
        if (param != null)
        {
            request.setHttpEntity(param.getEntity());
        }
        if (tag.length > 0)
        {
            request.setTag(tag[0]);
        }
        sendRequest(request);
    }

    public <T> void post(String url, Header[] header, AjaxParams param,
            VolleyCallBack<T> call, String... tag)
    {
        VolleyRequest<T> request = createRequest(METHOD_POST, url, call);
        if (param != null)
        {
            request.setHttpEntity(param.getEntity());
        }
        if(header != null){
            request.setHeader(header);
        }
        if (tag.length > 0)
        {
            request.setTag(tag[0]);
        }
        sendRequest(request);
    }

    /**
     * A non-null contentType is reported instead of the entity's own content type when the body is
     * sent.
     */
    public <T> void post(String url, Header[] header, AjaxParams param,String contentType,
            VolleyCallBack<T> call, String... tag)
    {
        VolleyRequest<T> request = createRequest(METHOD_POST, url, call);
        if (param != null)
        {
            request.setHttpEntity(param.getEntity());
        }
        if(header != null){
            request.setHeader(header);
        }
        if(contentType != null){
            request.setContentType(contentType);
        }
        if (tag.length > 0)
        {
            request.setTag(tag[0]);
        }
        sendRequest(request);
    }

    private <T> VolleyRequest<T> createRequest(int method, String url,
            VolleyCallBack<T> call)
    {
        return new VolleyRequest<T>(method, url, call);
    }

    public String getUrlWithQueryString(String url, AjaxParams params)
    {
        if (params != null)
        {
            String paramString = params.toString();
            url += "?" + paramString;
        }
        if (OpenLog)
        {
            Log.e("TAG", "" + url);
        }
        return url;
    }

    /**
     * Cancels every queued request whose tag equals the given one by equals; untagged requests
     * never match.
     */
    public void cancel(final Object tag)
    {

        if (tag == null)
        {
            throw new IllegalArgumentException(
                    "Cannot cancelAll with a null tag");
        }
        volleyRequestQueue.cancelAll(new RequestQueue.RequestFilter()
        {
            @Override
            public boolean apply(Request<?> request)
            {
                return request != null && request.getTag() != null
                        && request.getTag().equals(tag);
            }
        });
    }

    /**
     * stop, start and cancel use the queue directly, so init must have run first.
     */
    public void stop()
    {
        volleyRequestQueue.stop();
    }

    public void start()
    {
        volleyRequestQueue.start();
    }

    public void newRequestQueue(Context context, String path, HttpStack stack)
    {

        File cacheDir = null;
        if (path != null)
        {
            cacheDir = FileUtils.createDirectory(path);
        }
        // Covers both a null path and a null result from FileUtils.createDirectory.
        if (cacheDir == null)
        {
            cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        }
        // Fallback used if the package lookup fails; for package "a.b" with versionCode 7 the
        // agent becomes "a.b/7".
        String userAgent = "volley/0";
        try
        {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        // A caller-supplied stack is used as is; otherwise API level 9 and up gets HurlStack, and
        // older levels get HttpClientStack, the only branch that uses the user agent.
        if (stack == null)
        {
            if (Build.VERSION.SDK_INT >= 9)
            {
                stack = new HurlStack();
            }
            else
            {
                stack = new HttpClientStack(
                        AndroidHttpClient.newInstance(userAgent));
            }
        }

        // The queue is started here, so requests added right after init are processed without
        // calling start.
        Network network = new BasicNetwork(stack);
        cache = new DiskBasedCache(cacheDir);
        volleyRequestQueue = new RequestQueue(cache, network);

        volleyRequestQueue.start();
    }

    public void newRequestQueue(Context context)
    {
        newRequestQueue(context, null, null);
    }

    public void newRequestQueue(Context context, String path)
    {
        newRequestQueue(context, path, null);
    }
}
