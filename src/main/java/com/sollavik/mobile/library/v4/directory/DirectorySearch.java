/*
 * Runs one directory search: it resolves the search URL, posts the search fields form-encoded
 * through DirectoryRequest, and on a 200 answer parses the XML into printer records that keep
 * their own serialized element, the service name and the service URL. search drives the flow and
 * hands its SearchResult to parseAnswer, which fills records and totalCount only after every
 * element has been read. DirectoryRequest builds its headers and body from a copy of the caller's
 * map that also carries key_http_url.
 */
package com.sollavik.mobile.library.v4.directory;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.constants.SearchParamKeys;
import com.sollavik.mobile.library.v4.net.request.PostRequest;
import com.sollavik.mobile.library.v4.net.request.Response;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * One request to a service's directory search endpoint. The search fields of the map (those
 * SearchParamKeys names, as the PrinterSearch strategies fill them) are posted form-encoded, with the bearer token when the map
 * holds one; the XML answer holds {@code <printer>} and {@code <parent>} records and the
 * {@code totalCount} attribute (or element) of its root.
 */
public class DirectorySearch {

    /**
     * @return the result: records null when the answer was not 200 or not readable; null when the
     * map names no service or the task was cancelled
     */
    public SearchResult search(Context context, Map<String, String> params, AsyncTask task) {
        String serviceUrl = params.get("arg_service_url");
        // A missing service URL or an already cancelled task ends the search before any network
        // work, so the caller gets null rather than a result.
        if (serviceUrl == null || serviceUrl.isEmpty() || (task != null && task.isCancelled())) {
            return null;
        }

        String searchUrl = new ServiceAuthManager().getDirectorySearchUrl(context, task, serviceUrl);
        // When the auth manager yields no search URL, the request is posted to the service URL
        // itself.
        if (searchUrl == null || searchUrl.isEmpty()) {
            searchUrl = serviceUrl;
        }

        // The copy leaves the caller's map unchanged while the request gets its target under
        // key_http_url.
        Map<String, String> requestParams = new HashMap<>(params);
        requestParams.put("key_http_url", searchUrl);
        Response response = new DirectoryRequest(requestParams).executeForResponse(task, null);

        SearchResult result = new SearchResult();
        result.statusCode = response.getStatusCode();
        // This default stands for every non-200 answer, which leaves records null and totalCount
        // "0".
        result.totalCount = "0";
        if (result.statusCode == HttpURLConnection.HTTP_OK) {
            try {
                parseAnswer(result, response.getResponseBody(), serviceUrl, params.get("arg_service_name"),
                        params.get("userLang"));
            } catch (Exception e) {
                e.printStackTrace();
                result.records = null;
            }
        }
        return result;
    }

    private static void parseAnswer(SearchResult result, String body, String serviceUrl, String serviceName,
                                    String language) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(body)));
        Element root = document.getDocumentElement();

        // getAttribute returns an empty string, not null, when the root has no totalCount
        // attribute, and that empty string triggers the child-element lookup.
        String total = root.getAttribute("totalCount");
        if (total.isEmpty()) {
            List<Element> totals = PrinterXmlParser.children(root, "totalCount");
            total = totals.isEmpty() ? "" : totals.get(0).getTextContent().trim();
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // One transformer serializes every record without an XML declaration, so each stored
        // string is just the element, such as <printer>...</printer>.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

        List<PONPrinterRecord> records = new ArrayList<>();
        for (Element element : PrinterXmlParser.children(root, null)) {
            String tag = element.getTagName();
            // Only direct children of the root are scanned, and any other tag, including a
            // totalCount element, is skipped.
            if (!"printer".equals(tag) && !"parent".equals(tag)) {
                continue;
            }
            PONPrinter printer = PrinterXmlParser.parsePrinter(element, language);
            StringWriter xml = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(xml));
            records.add(new PONPrinterRecord(printer, printer.getPrinterId(), xml.toString(), serviceName, serviceUrl));
        }

        result.records = records;
        // A root without any total and with three printer children gives "3". A root with
        // totalCount="120" keeps "120" even when only 20 records came back.
        result.totalCount = total.isEmpty() ? String.valueOf(records.size()) : total;
    }

    private static class DirectoryRequest extends PostRequest {

        DirectoryRequest(Map<String, String> params) {
            super(params);
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Accept", "text/xml");
            String authHeader = params.get("Authorization");
            // The Authorization header is forwarded only when the map holds a non-empty value.
            if (authHeader != null && !authHeader.isEmpty()) {
                headers.put("Authorization", authHeader);
            }
            return headers;
        }

        @Override
        public byte[] getBody() {
            StringBuilder body = new StringBuilder();
            try {
                // Only the names in SearchParamKeys.searchParamNames are posted, in that list's
                // order. Names without a value are skipped, and no other map entry goes into the
                // body.
                for (String key : SearchParamKeys.searchParamNames) {
                    String value = params.get(key);
                    if (value != null) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        // Names and values are URL-encoded, so the value "a b&c" becomes a+b%26c.
                        body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                    }
                }
                return body.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 encoding fails here, an empty body is posted instead of the form.
                return new byte[0];
            }
        }
    }
}
