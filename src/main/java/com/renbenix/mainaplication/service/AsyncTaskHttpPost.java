/*
 * Runs an HTTP request off the main thread and hands the response text to a Handler. onPreExecute
 * shows a loading dialog, doInBackground reads the stored url with a GET, and onPostExecute posts
 * the result string as a Message whose what field is the value given to the constructor. On an
 * IOException the result becomes an error JSON built from a string resource, so a failed
 * connection still reaches the handler as a message.
 */
package com.renbenix.mainaplication.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.JsonParams;
import com.renbenix.mainapp.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public class AsyncTaskHttpPost extends AsyncTask {

    private final int messageWhat;
    private final String url;
    private final Handler handler;
    private final ProgressDialog progressDialog = null;
    private final Activity activity;

    public AsyncTaskHttpPost(Handler handler, int what, String url, Activity activity) {
        this.handler = handler;
        this.activity = activity;
        this.url = url;
        messageWhat = what;
    }

    @SuppressWarnings("unchecked")
    protected String fetchContent(Map<String, String>... maps) {
        String result;
        LogManager.e(this.url);
        try {
            result = httpConnectUtil.readContentFromGet(this.url, null);
            Log.i("xx","result:"+result);
            LogManager.e(result);
        } catch (IOException e) {
            LogManager.printStackTrace(e);
            // The error text comes from the Activity's resources, so the failure path needs the
            // activity passed to the constructor.
            result = JsonParams.errorJson(activity.getResources().getString(R.string.Linkserverfailed));
        }

        return result;
    }

    protected void showResult(String result) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        // Message.obtain takes a pooled message; what tells the handler which request this was and
        // obj carries the result string.
        handler.sendMessage(Message.obtain(handler, messageWhat, result));

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the untyped params into a Map array to match fetchContent's varargs;
        // Arrays.copyOf throws ArrayStoreException if any element is not a Map.
        return fetchContent(Arrays.copyOf(params, params.length, Map[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        DialogInfo.showLoadingDialog(activity, "努力加载中，请稍候...");
    }

}
