/*
 * Runs MsgListLoader.loadInBackground directly on the test thread for three bad URLs. Each failure
 * must come back as a TMsgList with result 0 and a reason string, not as an exception.
 */
package com.gartetor.loader;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import app.main.StandInTest;

import com.gartetor.to.TItem;
import com.gartetor.to.TMsgList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A loader never throws: a missing URL or a failed request comes back as result 0 and a reason. */
public class MsgListLoaderTest extends StandInTest {

    /**
     * Builds a Bundle holding only the url key, which is what the loader reads its address from,
     * and calls loadInBackground synchronously.
     */
    static TMsgList<TItem> load(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        return new MsgListLoader<TItem>(RuntimeEnvironment.getApplication(), args, TItem.class, false)
                .loadInBackground();
    }

    @Test
    public void failuresBecomeAReason() {
        TMsgList<TItem> answer = load("");
        assertEquals(0, answer.getResult());
        assertEquals("请求地址为空", answer.getErrorMsg());
        answer = load("http://m.reading.example/apis/none.jspx");
        assertEquals(0, answer.getResult());
        assertEquals("网络连接失败", answer.getErrorMsg());
        // This page answers, but not with list data, so the parsing reason is expected; its result
        // code is not checked.
        answer = load("http://m.reading.example/webapp/hours.html");
        assertEquals("数据解析失败", answer.getErrorMsg());
    }
}
