/*
 * Turns a Request into one HTTP exchange over HttpURLConnection and returns a Response with the
 * status and a body string. It opens an http or https connection, where https gets a
 * TlsSocketFactory and, for non-cloud hosts, a delegating hostname verifier. It then applies
 * method, headers and timeouts from the request and writes a raw or multipart body. On 200 the
 * body is returned as text or written to the request's write path, and redirect and 401 replies
 * carry a header value as body. Connection and I/O failures become status 405 with an empty body,
 * and a timeout after connecting becomes 408.
 */
package com.sollavik.mobile.library.v4.net.request;

import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.constants.JobFieldLists;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.file.FileTypes;
import com.sollavik.mobile.library.v4.directory.RequestConverter;
import com.sollavik.mobile.library.v4.net.util.RandomStrings;
import com.sollavik.mobile.library.v4.net.util.TlsSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpExecutor implements RequestConverter {

    @Override
    public Response convert(final Request request) {
        // Stays null for an empty URL or a scheme other than http or https, which leads to the 405
        // response below.
        HttpURLConnection connection = null;
        try {
            String requestUrl = request.getUrl();
            if(requestUrl == null || requestUrl.isEmpty()) {
                connection = null;
            } else {
                URL urlObj = new URL(request.getUrl());
                String protocol = urlObj.getProtocol();

                if("https".equalsIgnoreCase(protocol)) {
                    HttpsURLConnection connection1;
                    connection = connection1 = (HttpsURLConnection) urlObj.openConnection();
                    // isCloud decides two things: the second TlsSocketFactory argument is true
                    // only for non-cloud hosts, and only those hosts get the explicit verifier.
                    boolean isCloud = ServiceUrlHelper.isCloudHost(request.getUrl());
                    TlsSocketFactory socketFactory = new TlsSocketFactory(request.useClientCert(), !isCloud);

                    if(!isCloud) {
                        // Looks up the platform default verifier at each call and returns its
                        // answer.
                        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        };
                        connection1.setHostnameVerifier(hostnameVerifier);
                    }
                    connection1.setSSLSocketFactory(socketFactory);

                } else if("http".equalsIgnoreCase(protocol)) {
                    connection = (HttpURLConnection) urlObj.openConnection();
                }
            }
        } catch (IOException e) {
            connection = null;
            e.printStackTrace();
        }

        // Here 405 means no connection could be opened, not a server reply; executeWithRetry
        // counts it as an ordinary failed try.
        if(connection == null) {
            return new Response() {
                @Override
                public int getStatusCode() {
                    return 405;
                }

                @Override
                public String getResponseBody() {
                    return "";
                }
            };
        }

        boolean connected = false;
        try {

            String serviceName = request.getUrl().substring(request.getUrl().indexOf("cps/")+4);
            try {
                serviceName = serviceName.substring(0, serviceName.indexOf("?"));
            } catch(Exception e) {}
            switch(serviceName) {
                case "rest/Author":
                    connection.setRequestMethod(request.getPostMethod());
                    break;
                case "jobs":
                    connection.setRequestMethod(request.getGetMethod());
                    break;
                case "DocApi":
                    connection.setRequestMethod(request.getPostMethod());
                    break;
                case "DirSearch":
                    connection.setRequestMethod(request.getPostMethod());
                    break;
                case "ps://www.sollavik.net/DirSearch":
                    connection.setRequestMethod(request.getPostMethod());
                    break;
                case "restapi/servicedescription":
                    connection.setRequestMethod(request.getGetMethod());
                    break;
                default:
                    connection.setRequestMethod(request.getGetMethod());
                    break;
            }

            // the method set above is always replaced by getGetMethod()
            connection.setRequestMethod(request.getGetMethod());
            connection.setUseCaches(request.useCaches());

            // Only a positive size enables chunked streaming; BaseRequest returns -1, so by
            // default chunked mode is not set.
            if(request.getChunkSize() > 0) {
                connection.setChunkedStreamingMode(request.getChunkSize());
            }

            // With this on, the connection may follow redirects itself, so executeWithRetry's
            // redirect branch only sees 3xx replies the connection did not follow.
            connection.setInstanceFollowRedirects(request.followRedirects());

            connection.setRequestProperty("Connection", "Keep-Alive");

            connection.setRequestProperty("Cache-Control", "no-cache");

            connection.setRequestProperty("Accept-Charset", "UTF-8");

            // Downloads leave Accept unset so the server may send any content type.
            if(!request.isDownloadFile()) {
                connection.setRequestProperty("Accept", "application/json");
            }



            // Connect timeout is 10 s and read timeout is 80 s; a read timeout after connect()
            // produces the 408 response below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(80000);

            // Applied after the defaults, so request headers with the same name, such as Accept or
            // Content-Type, replace them; null values are skipped.
            Map<String, String> headers = request.getHeaders();
            if(headers != null && !headers.isEmpty()) {
                for(String key : headers.keySet()) {
                    String value = headers.get(key);
                    if(value != null) {
                        connection.setRequestProperty(key, value);
                    }
                }
            }

            // When a body is written, getOutputStream opens the connection, and the later
            // connect() call then has no further effect.
            if(request.hasBody()) {
                connection.setDoOutput(true);

                if(request.isMultipart()) {
                    // The same random boundary must appear in this header and in every delimiter
                    // written by writeMultipartBody, or the parts cannot be split.
                    String boundary = RandomStrings.randomString();
                    String contentType = "multipart/form-data;boundary=" + boundary;
                    connection.setRequestProperty("Content-Type", contentType);

                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

                    writeMultipartBody(outputStream, request, boundary);

                    outputStream.close();
                } else {
                    // A null body writes nothing even though output was enabled.
                    byte[] body = request.getBody();
                    if(body != null) {
                        connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                        outputStream.write(body);
                        outputStream.close();
                    }
                }

            } else {
                connection.setDoOutput(false);
            }

            connection.connect();
            connected = true;


            // For any status other than 200 the reply body stream is never read; only one header
            // is taken below.
            final int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            if(responseCode == HttpURLConnection.HTTP_OK) {

                // A download copies the reply to the FileOps output path in 1 KB chunks, always
                // disconnects in finally, and returns an empty body.
                if(request.isDownloadFile()) {
                    FileOps fileOps = ServiceFactory.createSessionService();
                    try (OutputStream fileStream = fileOps.openOutputPath(request.getWriteFilePath());
                         InputStream inputStream = connection.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        int length;

                        while((length = inputStream.read(buffer)) > 0) {
                            fileStream.write(buffer, 0, length);
                        }
                    } finally {
                        connection.disconnect();
                    }

                    return new Response() {
                        @Override
                        public int getStatusCode() {
                            return responseCode;
                        }

                        @Override
                        public String getResponseBody() {
                            return "";
                        }
                    };
                } else {
                    // Content-Length only sizes the initial buffer: when it is unknown (-1) or 0,
                    // 4096 is used, and the buffer grows as needed.
                    int contentLength = connection.getContentLength();
                    contentLength = (contentLength > 0) ? contentLength : 4096;

                    ByteArrayOutputStream byteArrayOutputStream =
                            new ByteArrayOutputStream(contentLength);
                    InputStream in = connection.getInputStream();

                    int read;
                    byte[] bytes = new byte[1024];
                    while ((read = in.read(bytes)) > 0) {
                        byteArrayOutputStream.write(bytes, 0, read);
                    }

                    // ByteArrayOutputStream.toString() decodes with the platform default charset,
                    // not a charset from the reply headers.
                    final String body = byteArrayOutputStream.toString();
                    in.close();
                    byteArrayOutputStream.close();

                    connection.disconnect();

                    return new Response() {
                        @Override
                        public int getStatusCode() {
                            return responseCode;
                        }

                        @Override
                        public String getResponseBody() {
                            return body;
                        }
                    };
                }
            } else {
                // redirects carry the new location, 401 the authentication challenge
                String finalLocation = "";
                if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    String location = connection.getHeaderField("Location");
                    finalLocation = location;
                } else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ) {
                    String authHeader = connection.getHeaderField("WWW-Authenticate");
                    finalLocation = authHeader;
                }

                connection.disconnect();

                // An effectively final copy, so the anonymous Response can capture it;
                // getHeaderField returns null for an absent header, so the body may be null.
                final String finalFinalLocation = finalLocation;

                return new Response() {
                    @Override
                    public int getStatusCode() {
                        return responseCode;
                    }

                    @Override
                    public String getResponseBody() {
                        return finalFinalLocation;
                    }
                };
            }

        } catch(SocketTimeoutException ste) {
            // A timeout before connect() was reached falls through to 405, so 408 only marks a
            // timeout while waiting for or reading the reply.
            if(connected) {
                return new Response() {
                    @Override
                    public int getStatusCode() {
                        return 408;
                    }

                    @Override
                    public String getResponseBody() {
                        return ste.toString();
                    }
                };
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new Response() {
            @Override
            public int getStatusCode() {
                return 405;
            }

            @Override
            public String getResponseBody() {
                return "";
            }
        };
    }

    /**
     * Form fields go first in sorted key order, which fixes the part order regardless of map
     * iteration, and null values are skipped. Keys in JobFieldLists.jobSessionFields go through
     * writeFormFieldBytes and all others through writeFormField, followed by the optional file
     * part and the closing delimiter.
     */
    private void writeMultipartBody(DataOutputStream out, Request request, String boundary) throws IOException {
        //write params
        Map<String, String> formFields = request.getFormFields();
        if(formFields != null && !formFields.isEmpty()) {
            Set<String> keySet = formFields.keySet();
            List<String> list = new ArrayList<>(keySet);
            Collections.sort(list);
            for(String key : list) {
                String value = formFields.get(key);
                if(value != null) {
                    if(JobFieldLists.jobSessionFields.contains(key)) {
                        writeFormFieldBytes(out, key, formFields.get(key), boundary);
                    } else {
                        writeFormField(out, key, formFields.get(key), boundary);
                    }
                }
            }
        }

        //write file
        writeFileField(out, request.getReadFilePath(), request.getReadFileType(), boundary);

        writeMultipartEnd(out, boundary);
    }

    /**
     * The closing delimiter has "--" on both sides of the boundary; write errors are only printed,
     * so this returns normally even if the stream failed.
     */
    private void writeMultipartEnd(DataOutputStream out, String boundary) {
        String divider = "--";
        String newline = "\r\n";
        try {
            out.writeBytes(divider + boundary + divider + newline);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * writeBytes sends only the low byte of each char, so "é" (U+00E9) goes out as the single byte
     * 0xE9 and chars above U+00FF lose their high byte.
     */
    private void writeFormField(DataOutputStream out, String key, String value, String boundary) {
        String newline = "\r\n";
        String divider = "--";
        String start = divider + boundary + newline;
        StringBuilder builder = new StringBuilder();
        builder.append(start)
                .append("Content-Disposition: form-data; name=\"")
                .append(key)
                .append("\"")
                .append(newline).append(newline)
                .append(value)
                .append(newline);

        try {
            out.writeBytes(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // writes the value as UTF-8 bytes instead of writeBytes' low bytes
    private void writeFormFieldBytes(DataOutputStream out, String key, String value, String boundary) {
        String newline = "\r\n";
        String divider = "--";
        String start = divider + boundary + newline;
        StringBuilder builder = new StringBuilder();
        builder.append(start)
                .append("Content-Disposition: form-data; name=\"")
                .append(key)
                .append("\"")
                .append(newline).append(newline);

        try {
            out.writeBytes(builder.toString());
            out.write(value.getBytes("UTF-8"));
            out.writeBytes(newline);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No path means no file part. The part uses the fixed name documentURI and the filename
     * "upload" plus the extension from FileTypes.extensionFor, with the content copied raw in 1 KB
     * chunks. Unlike the field writers this rethrows IOException and wraps OutOfMemoryError in
     * one, so a failed upload aborts convert, which reports 405.
     */
    private void writeFileField(DataOutputStream out, String readFilePath, String readFileType, String boundary) throws IOException {
        if(readFilePath == null || readFilePath.isEmpty()) {
            return;
        }

        String newline = "\r\n";
        String divider = "--";
        FileOps fileOps = ServiceFactory.createSessionService();
        DataInputStream inputStream = null;
        try {
            String fileExtension = FileTypes.extensionFor(readFilePath, readFileType);
            out.writeBytes(divider + boundary + newline);
            out.writeBytes("Content-Disposition: form-data; name=\"documentURI\";" +
                    " filename=\"");
            out.writeBytes("upload" + fileExtension);
            out.writeBytes("\"" + newline);
            out.writeBytes("Content-Type: application/x-object" + newline);
            out.writeBytes("Content-Transfer-Encoding: binary" + newline);
            out.writeBytes(newline);

            InputStream openInputPath = fileOps.openInputPath(readFilePath);
            inputStream = new DataInputStream(openInputPath);
            int bytesRead;
            byte[] buffer;
            buffer = new byte[1024];
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.writeBytes(newline);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            // Closed in finally even when copying fails; a close error is only printed and does
            // not replace the original exception.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
