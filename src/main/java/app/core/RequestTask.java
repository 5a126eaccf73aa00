/*
 * Runs one network request on a background thread and reports the text result to a callback on the
 * main thread. The constructor's endpoint and optional parameter list decide the call: with a list
 * it goes through NetworkUtils.requestWithParams, otherwise through NetworkUtils.request.
 * setResultListener must be called before execute, because handleResult calls the listener without
 * a null check. A null or empty result goes to onFailure, and any other result goes to onSuccess.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.List;

import android.os.AsyncTask;

public class RequestTask extends AsyncTask<String, Void, String> {

    private Context context;
    private String endpoint = "";
    private List params = null;
    private ProgressDialog progressDialog;
    private ResultCallback listener;
    private String message = "";

    public RequestTask(Context context) {
        this.context = context;
    }

    public RequestTask(Context context, String endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    public RequestTask(Context context, String endpoint, List params) {
        this.context = context;
        this.endpoint = endpoint;
        this.params = params;
    }

    @Override
    public void onPreExecute() {
        // A progress dialog is shown only for a non-empty message; handleResult dismisses it after
        // the callback has run.
        if (message != null && !message.equals("")) progressDialog =
                ProgressDialog.show(context, "", message);
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... params) {
        return executeRequest(params);
    }

    @Override
    public void onPostExecute(String output) {
        handleResult(output);
    }

    public String executeRequest(String... params) {
        String results = "";

        // The arguments passed to execute are not consulted; only the constructor's fields choose
        // which call is made.
        if (this.params != null) {
            results = NetworkUtils.requestWithParams(context, endpoint, this.params);
        } else {
            results = NetworkUtils.request(context, endpoint);
        }
        return results;
    }

    public void handleResult(final String output) {

        CommonUtils.logDebug("result----", output + ">>>");

        if (output == null || output.equals("")) {

            listener.onFailure(output);

        } else {

            listener.onSuccess(output);

        }

        if (progressDialog != null) progressDialog.dismiss();

    }

    public void setResultListener(ResultCallback listener) {
        this.listener = listener;
    }

    public interface ResultCallback {
        void onSuccess(String output);

        void onFailure(String output);
    }
}
