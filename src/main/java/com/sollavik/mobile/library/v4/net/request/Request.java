/*
 * Everything HttpExecutor reads to send one request: target, method, headers, raw body or
 * multipart fields and file, download path and connection options.
 */
package com.sollavik.mobile.library.v4.net.request;

import java.util.Map;

public interface Request {
    Map<String, String> getHeaders();

    String getUrl();

    String getGetMethod();

    String getPostMethod();

    byte[] getBody();

    String getWriteFilePath();

    boolean useClientCert();

    boolean followRedirects();

    boolean hasBody();

    boolean isMultipart();

    boolean isDownloadFile();

    Map<String, String> getFormFields();

    String getReadFilePath();

    String getReadFileType();

    boolean useCaches();

    int getChunkSize();
}
