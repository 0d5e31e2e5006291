/*
 * Base for background tasks that take string arguments and pass their result to an
 * OnPostResultListener. Subclasses do the work in doInBackground, and onPostExecute forwards the
 * result unless the task was cancelled or has no listener.
 */
package net.pribero.engine;

import android.os.AsyncTask;

import com.telleria.sfhcore.itf.OnPostResultListener;

import java.util.Map;

public abstract class BaseAsyncTask<D> extends AsyncTask<String, Integer, D> {
    protected OnPostResultListener<D> resultListener;
    protected Map<String, String> params;

    /**
     * @param l 完成监听
     */
    public BaseAsyncTask(OnPostResultListener<D> l) {
        super();
        resultListener = l;
    }

    @Override
    protected abstract D doInBackground(String... params);

    @Override
    protected void onPostExecute(D result) {
        if (!isCancelled()) {
            if (null != resultListener)
                resultListener.onPostResult(result);
        }
    }
}
