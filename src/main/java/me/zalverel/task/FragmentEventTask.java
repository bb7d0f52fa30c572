/*
 * Background task whose subclasses build a string in buildString. A non-empty result is posted on
 * the UI thread as MessageFragmentEvent(61, str).
 */
package me.zalverel.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import me.zalverel.bean.MessageFragmentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 需要使用fragment重新获取数据的页面异步任务，共用基类
 */
public class FragmentEventTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        return buildString(params);
    }

    @Override
    protected void onPostExecute(String str) {
        postFragmentEvent(str);
    }

    protected void postFragmentEvent(String str) {
        if (!TextUtils.isEmpty(str))
            EventBus.getDefault().post(new MessageFragmentEvent(61, str));
    }

    /**
     * The default returns null, so nothing is posted unless a subclass overrides this.
     */
    protected String buildString(Void[] params) {
        return null;
    }
}
