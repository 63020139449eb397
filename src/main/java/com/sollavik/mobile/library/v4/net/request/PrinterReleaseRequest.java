package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.constants.JobFieldLists;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Releases a held job straight at the printer's release API (key_http_url). The user-facing
 * keys in params (key_printer_id, key_release_code) are sent under their API field names
 * (jobDestination, jobReleaseCode), as mapped by JobFieldLists.jobKeyAliases.
 */
public class PrinterReleaseRequest extends PostRequest {

    public PrinterReleaseRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public byte[] getBody() {
        byte[] out = null;
        try {
            StringBuilder ret = new StringBuilder();

            for(Map.Entry<String, String> alias : JobFieldLists.jobKeyAliases.entrySet()) {
                String value = params.get(alias.getValue());
                if(value != null) {
                    if(ret.length() > 0) {
                        ret.append("&");
                    }
                    ret.append(URLEncoder.encode(alias.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }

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
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
