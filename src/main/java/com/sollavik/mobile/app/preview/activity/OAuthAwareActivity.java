/*
 * Routes data results with id printer_oauth_cps by layout. In dual pane, a reauthorize action
 * carrying job info is resent as a job bundle, and other actions go to forwardConfigResult with
 * the account. In single pane, the action goes to onUserConfigUpdated. Other ids are ignored.
 */
package com.sollavik.mobile.app.preview.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.sollavik.mobile.app.v4.ui.delegate.DataReadyCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.object.setting.UserReAuthorizeAction;

public abstract class OAuthAwareActivity extends RegisteringActivity implements DataReadyCallback
{
    public OAuthAwareActivity()
    {
    }

    @Override
    public void onDataReady(boolean isSuccess, String id, Parcelable data, Parcelable options)
    {
        if ("printer_oauth_cps".equals(id))
        {
            if (isDualPane() == true)
            {
                // Handle authorization
                if ((options != null) && (options instanceof UserReAuthorizeAction))
                {
                    UserReAuthorizeAction reauth = (UserReAuthorizeAction)options;
                    // A reauthorize action without job info leads to no call.
                    if ((reauth.printJobInfo != null))
                    {
                        Bundle job = new Bundle();
                        job.putParcelable("arg_print_job_info", reauth.printJobInfo);

                        onJobBundle(job);
                    }
                }
                else if (options != null)
                {
                    // data is cast to PONAccount and options to UserConfigurationActionBase;
                    // values of other types would throw ClassCastException.
                    PONAccount account = (PONAccount)data;
                    forwardConfigResult((UserConfigurationActionBase) options, account, isSuccess);
                }
            }
            else if (options != null)
            {
                onUserConfigUpdated((UserConfigurationActionBase) options, isSuccess);
            }
        }
    }
}
