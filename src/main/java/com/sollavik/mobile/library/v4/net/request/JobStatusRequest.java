package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.constants.JobFieldLists;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the job's service (key_http_url) for the state of one job. The form carries the hidden
 * job fields (jobReferenceID, jobDestination, userEmail, userLang, userLanguage, blockTimeout)
 * that are set in params.
 */
public class JobStatusRequest extends PostRequest {

    public JobStatusRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public byte[] getBody() {
        return encodeForm(JobFieldLists.hiddenJobFields);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "no-cache");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
