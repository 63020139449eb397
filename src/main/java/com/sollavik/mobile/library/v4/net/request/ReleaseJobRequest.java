/*
 * POST request that sends the job parameters from params as a form ending in
 * operation=Release-Job. It uses its own header set, passing an Authorization value through from
 * params, and buildActionUrl derives its target URL.
 */
package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.jobs.JobParamKeys;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReleaseJobRequest extends PostRequest {

    public ReleaseJobRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public byte[] getBody() {
        byte[] out = null;
        try {
            StringBuilder ret = new StringBuilder();

            // Each present key is followed by "&", and the operation field always comes last, so
            // one present key k=v gives "k=v&operation=Release-Job".
            for(String key : JobParamKeys.jobParamKeys) {
                if(params.get(key) != null) {
                    ret.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(params.get(key), "UTF-8"))
                            .append("&");
                }
            }

            ret.append(URLEncoder.encode("operation", "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode("Release-Job", "UTF-8"));

            out = ret.toString().getBytes("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "no-cache");
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        String authHeader = params.get("Authorization");
        if(authHeader != null && !authHeader.isEmpty()) {
            headers.put("Authorization", authHeader);
        }
        return headers;
    }

    public static String buildActionUrl(String actionUrl) {
        if(actionUrl == null || actionUrl.isEmpty()) {
            return "";
        } else {
            return actionUrl + "/action";
        }
    }
}
