package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.constants.JobFieldLists;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a document to the printer's service (DocApi, key_http_url) as multipart/form-data:
 * the job fields of JobFieldLists.jobPassThroughFields that are set in params, then the file
 * key_reading_file_path as the part documentURI (HttpExecutor writes both).
 */
public class DocumentUploadRequest extends PostRequest {

    public DocumentUploadRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public Map<String, String> getFormFields() {
        Map<String, String> fields = new HashMap<>();
        for(String key : JobFieldLists.jobPassThroughFields) {
            if(params.get(key) != null) {
                fields.put(key, params.get(key));
            }
        }
        return fields;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        for(String key : OAuth2Params.headerKeys) {
            if(params.get(key) != null) {
                headers.put(key, params.get(key));
            }
        }
        return headers;
    }
}
