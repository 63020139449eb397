/*
 * Checks the OAuth2 state of each account-and-service binding on a background thread. For each
 * binding it builds one OAuth2State, publishes it as progress to the listener, and at the end
 * reports how many bindings it handled. Stored authorization and token come from
 * ServiceAuthManager, and token validity comes from the stored account. The server is asked, and
 * its answer parsed for an end_user_auth flag, only when a stored credential is missing. Context,
 * manager and listener are held weakly, so every callback null-checks them. Finishing or
 * cancelling removes the task from the manager by key and clears the references.
 */
package com.sollavik.mobile.library.v4.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.object.oauth2.AccountServiceBinding;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2State;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;

import java.lang.ref.WeakReference;

/***** Single task to accumulate printer service OAuth2 account info. ******/
public class OAuth2ProbeTask extends AsyncTask {
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> callbackRef;
    private final WeakReference<ServiceInfoCallback> listenerRef;
    /**
     * Id under which the TaskManager tracks this task; both completion and cancellation pass it to
     * removeTask.
     */
    private final String key;

    public OAuth2ProbeTask(Context context, TaskManager callback, ServiceInfoCallback listener, String key) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
        this.listenerRef = new WeakReference<>(listener);
        this.key = key;
    }

    @Override
    protected Object doInBackground(Object[] bindings) { return probeAll(java.util.Arrays.copyOf(bindings, bindings.length, AccountServiceBinding[].class)); }

    @Override
    protected void onPostExecute(Object rslts) { notifyResult((Integer) rslts); }

    @Override
    protected void onProgressUpdate(Object[] statuses) { reportProgress((OAuth2State[]) statuses); }

    protected Integer probeAll(AccountServiceBinding... bindings) {
        Context ctx = contextRef.get();

        int matched = 0;

        // A collected context or an empty input ends the run with 0, before any progress is
        // published.
        if ( ctx == null || bindings == null || bindings.length == 0 ) return matched;

        ServiceAuthManager authmgr = new ServiceAuthManager();
        ServiceClient client = new ServiceClient();
        OAuth2State.ServiceFlag matchflag = null;

        for ( AccountServiceBinding binding : bindings ) {
            // Checked before each binding, so states already published stay delivered and the
            // count covers only bindings handled before cancellation.
            if ( isCancelled() ) break;

            // A binding without serviceInfo is treated like an empty address and takes the else
            // branch.
            String vatag = binding.serviceInfo != null? binding.serviceInfo.address : "";
            if ( vatag != null && !vatag.isEmpty() ) {
                String authorization = authmgr.getAuthorization(ctx, this, vatag, binding.enabled);
                String authtoken = authmgr.getTokenOrNull(ctx, this, vatag, binding.enabled);
                String acctid = ServiceClient.joinTokenEntry(binding.account.uuid, vatag);

                // The stored account is looked up by an id built from the account uuid and the
                // service address, so each account and service pair has its own entry.
                OAuth2Info account = OAuth2AccountUtil.getAccount(ctx, acctid, "printer_oauth_cps");
                // True only when a stored account exists and its tokens are valid; a missing
                // account gives false.
                boolean wsauthed = account != null && account.hasValidTokens();

                // Reset per binding so a flag found for one binding is never attached to the next.
                matchflag = null;
                // The server is queried if either credential is null or empty; for example,
                // authorization "abc" with token "" still triggers the query.
                if ( authorization == null || authtoken == null || authorization.isEmpty() || authtoken.isEmpty() ) {
                    String wsauth = client.validateMember(binding.account, binding.serviceInfo, this);
                    matchflag = findEndUserAuth(wsauth, ServiceUrlHelper.isCloudHost(vatag));
                }

                OAuth2State.ServiceCredentials credentials = new OAuth2State.ServiceCredentials(authorization, authtoken, wsauthed);
                OAuth2State astate = new OAuth2State(binding.account, binding.account.uuid, binding.serviceInfo, credentials, matchflag);

                publishProgress(new OAuth2State[] { astate });
            }
            else {
                // Without an address nothing is looked up: the credentials are empty strings,
                // wsauthed is false and the flag is null.
                OAuth2State.ServiceCredentials credentials = new OAuth2State.ServiceCredentials("", "", false);
                OAuth2State astate = new OAuth2State(binding.account, binding.account.uuid, binding.serviceInfo, credentials, null);

                publishProgress(new OAuth2State[] { astate });
            }

            // Counted in both branches, so without cancellation the result equals the number of
            // bindings.
            matched++;
        }

        return matched;
    }

    protected void reportProgress(OAuth2State... statuses) {
        ServiceInfoCallback listener = listenerRef.get();
        // Only the first element is forwarded; each publishProgress call above sends a one-element
        // array.
        if ( listener != null ) listener.notifyOAuth2State(statuses[0]);
    }

    @Override
    protected void onPreExecute() {
        ServiceInfoCallback listener = listenerRef.get();
        if ( listener != null ) listener.onMessage(33543, 0, "");
    }

    protected void notifyResult(Integer rslts) {
        TaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        ServiceInfoCallback listener = listenerRef.get();
        // Status 0 marks normal completion, and the binding count travels as the value.
        if ( listener != null ) listener.onProgress(33543, 0, rslts, null);

        clearRefs();
    }

    @Override
    protected void onCancelled() {
        TaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        ServiceInfoCallback listener = listenerRef.get();
        // Cancellation reports status -2 with a count of 0, whatever was already published.
        if ( listener != null ) listener.onProgress(33543, -2, 0, null);

        clearRefs();
    }

    private void clearRefs() {
        this.contextRef.clear();
        this.callbackRef.clear();
        this.listenerRef.clear();
    }

    // Looks for the end_user_auth parameter; cloud hosts separate parameters with '&', others with '?'.
    private OAuth2State.ServiceFlag findEndUserAuth(String missingar, boolean isCPS) {
        // No answer means no flag, and the state is built with a null flag.
        if ( missingar == null || missingar.isEmpty() ) return null;

        // split takes a regular expression, so '?' must be escaped while '&' needs none.
        String[] kv = missingar.split(isCPS? "&" : "\\?");

        for ( String currentkv : kv )
            if ( currentkv != null && currentkv.startsWith("end_user_auth") ) return currentkv.equals("end_user_auth=1") ? new OAuth2State.ServiceFlag(missingar, "", true ) : new OAuth2State.ServiceFlag(missingar, "", false);

        // An answer with no such piece yields null, the same as an empty answer.
        return null;
    }
}
