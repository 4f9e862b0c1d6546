/*
 * Fetches the URL stored under "url" in the Bundle on a background thread and uses Gson to parse
 * the response into a TMsgList whose element type is the Class passed to the constructor. An empty
 * URL, an empty response or any exception does not throw. Each of these cases returns a TMsgList
 * with result 0 and an error message instead. The static type helper builds the ParameterizedType
 * that Gson needs, because T is erased at runtime.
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
import com.gartetor.to.TMsgList;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 用泛型封装TMsgList<T>的解析，可用于TMsgList<T>等数据的解析载入
 */
@SuppressWarnings("rawtypes")
public class MsgListLoader<T> extends AsyncTaskLoader<TMsgList<T>> {

    public String mUrl;
    public Context mContext;
    public Class mClazz;
    public boolean mSupportCookie;

    public MsgListLoader(Context context, Bundle args, Class clazz, boolean supportCookie) {
        super(context);
        mContext = context;
        mUrl = args.getString("url");
        mClazz = clazz;
        mSupportCookie = supportCookie;
    }

    /**
     * Each start forces a new load, because no earlier result is kept to deliver instead.
     */
    @Override
    public void onStartLoading() {
        // Start this Loader loading
        forceLoad();
    }

    @Override
    public TMsgList<T> loadInBackground() {
        TMsgList<T> result;
        try {
            if (StringUtils.isEmpty(mUrl)) {
                return generateErrorResult(mContext, null, mContext.getString(R.string.exception_url_is_empty));
            }
            String fullData = HttpUtil.get(mUrl, mSupportCookie);
            if (StringUtils.isEmpty(fullData)) {
                return generateErrorResult(mContext, null, mContext.getString(R.string.exception_data_is_empty));
            }

            // For example, mClazz = Foo.class gives TMsgList<Foo>, so Gson builds the items as Foo
            // objects rather than generic maps.
            ParameterizedType type = type(TMsgList.class, mClazz);
            Gson gson = new Gson();
            result = gson.fromJson(fullData, type);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from the network call and from parsing both end here, so callers always
            // get a TMsgList instead of an exception.
            result = generateErrorResult(mContext, e, null);
        }

        return result;
    }

    private TMsgList<T> generateErrorResult(Context context, Exception e, String message) {
        TMsgList<T> result = new TMsgList<T>();
        // A result of 0 marks the failure. If an exception is given, its message is used and
        // message is ignored.
        result.setResult(0);
        if (e != null) {
            result.setErrorMsg(ExceptionUtil.getErrorMessageBy(context, e));
        } else {
            result.setErrorMsg(message);
        }
        return result;
    }

    /**
     * The owner type is null, which fits a top-level class such as TMsgList. The args are returned
     * as they were passed.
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
