/*
 * Loads and parses a single TMsg<T> on a background thread, following the same steps as the list
 * loader. It reads the URL under "url" and fetches it with or without cookies. Gson parses the
 * body, with T taken from the given Class. An empty URL, an empty body or any thrown exception is
 * turned into a TMsg whose result is 0 and whose error message says what went wrong, so the caller
 * checks the result instead of catching.
 */
package com.gartetor.loader;

import com.google.gson.Gson;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import lib.core.base.util.StringUtils;
import app.main.util.ExceptionUtil;
import app.main.util.HttpUtil;

import com.gartetor.core.R;
import com.gartetor.to.TMsg;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 用泛型封装TMsg<T>的解析，可用于TMsg<T>等数据的解析载入
 */
@SuppressWarnings("rawtypes")
public class MsgLoader<T> extends AsyncTaskLoader<TMsg<T>> {

    public String mUrl;
    public Context mContext;
    /**
     * Gson uses this raw Class as T when it parses the response, since the type parameter is not
     * available at runtime.
     */
    public Class mClazz;
    public boolean mSupportCookie;

    public MsgLoader(Context context, Bundle args, Class clazz, boolean supportCookie) {
        super(context);
        mContext = context;
        mUrl = args.getString("url");
        mClazz = clazz;
        mSupportCookie = supportCookie;
    }

    /**
     * Every start triggers a fresh request, with no cached TMsg delivered in its place.
     */
    @Override
    public void onStartLoading() {
        // Start this Loader loading
        forceLoad();
    }

    @Override
    public TMsg<T> loadInBackground() {
        TMsg<T> result;
        try {
            if (StringUtils.isEmpty(mUrl)) {
                // This message comes from a string resource, so it follows the app's language.
                return generateErrorResult(mContext, null, mContext.getString(R.string.exception_url_is_empty));
            }
            String fullData = HttpUtil.get(mUrl, mSupportCookie);
            if (StringUtils.isEmpty(fullData)) {
                return generateErrorResult(mContext, null, mContext.getString(R.string.exception_data_is_empty));
            }

            // For example, Foo.class gives TMsg<Foo>, so the payload is parsed as a Foo.
            ParameterizedType type = type(TMsg.class, mClazz);
            Gson gson = new Gson();
            result = gson.fromJson(fullData, type);
        } catch (Exception e) {
            e.printStackTrace();
            result = generateErrorResult(mContext, e, null);
        }
        return result;
    }

    private TMsg<T> generateErrorResult(Context context, Exception e, String message) {
        TMsg<T> result = new TMsg<T>();
        // A result of 0 marks the failure. An exception's message takes priority over the message
        // argument.
        result.setResult(0);
        if (e != null) {
            result.setErrorMsg(ExceptionUtil.getErrorMessageBy(context, e));
        } else {
            result.setErrorMsg(message);
        }
        return result;
    }

    /**
     * Builds a minimal ParameterizedType with a null owner. The args array is returned as it was
     * passed.
     */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
