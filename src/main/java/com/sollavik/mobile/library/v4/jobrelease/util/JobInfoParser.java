/*
 * Turns a job status XML response into a flat map of job fields under the library's key names, and
 * maps the completion text to a result code. parseJobInfo checks the declared encoding, parses the
 * XML without validation, copies the root's child texts into the map, and derives the status,
 * authentication URL and preview fields, with toJobStatus supplying the status. A null or empty
 * input gives an empty map, but a parse failure gives null, so callers must tell the two apart.
 */
package com.sollavik.mobile.library.v4.jobrelease.util;

import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.XMLReaders;
import org.xml.sax.InputSource;

/**
 * Parses XML job information responses into Maps.
 * Stateless utility class — all methods are procedural.
 */
public class JobInfoParser {

    /**
     * Core XML handler method for parsing document information into a local Map.
     * @param jobInfoString The XML string from the job status response
     * @param returnPreviewURL If true, also read the job's release code
     */
    public static Map<String, String> parseJobInfo(String jobInfoString, boolean returnPreviewURL) {
        Map<String, String> dataMap = new HashMap<String, String>();
        if ((jobInfoString == null) || jobInfoString.isEmpty()) {
            return dataMap;
        }
        boolean latin1Encoding = false;
        // Only the start of the text, where the XML declaration sits, is checked for the encoding.
        String tempString = jobInfoString.substring(0, jobInfoString.length() > 60 ? 60 : jobInfoString.length() - 1);
        // Latin-1 is assumed only when ISO-8859-1 is declared and UTF-8 is not mentioned in the
        // same prefix; the flag only affects how userMessage is re-read.
        if (tempString.toLowerCase().contains("encoding=\"iso-8859-1\"") && !tempString.toLowerCase().contains("encoding=\"utf-8\"")) {
            latin1Encoding = true;
        }
        SAXBuilder domParser = new SAXBuilder(XMLReaders.NONVALIDATING);
        Document document = null;
        ByteArrayInputStream stringInputFlow = null;
        try {
            // The parser always receives UTF-8 bytes, whatever encoding the declaration names.
            stringInputFlow = new ByteArrayInputStream(jobInfoString.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Any parse error returns null rather than a partly filled map.
            document = domParser.build(new InputSource(stringInputFlow));
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        catch (JDOMException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                stringInputFlow.close();
            }
            catch (IOException e) {}
        }
        if (document == null) {
            return null;
        }
        Element rootElement = document.getRootElement();
        if (rootElement == null) {
            return null;
        }
        // getChildText gives null for a missing child, so these keys can map to null.
        dataMap.put("key_reference_id", rootElement.getChildText("jobReferenceID"));
        if (returnPreviewURL) {
            dataMap.put("key_release_code", rootElement.getChildText("jobReleaseCode"));
        }
        dataMap.put("key_doc_pages", rootElement.getChildText("jobPageCount"));
        String userMessage = rootElement.getChildText("userMessage");
        if (userMessage == null) {
            userMessage = "";
        } else {
            try {
                // The text is turned back into bytes with the detected charset, then decoded with
                // the platform default charset.
                userMessage = new String(userMessage.getBytes(latin1Encoding ? "ISO8859-1" : "UTF-8"));
                // Everything up to the first colon is dropped, so "Error: Paper jam" becomes
                // "Paper jam".
                int colonLoc = userMessage.indexOf(":");
                if (colonLoc != -1) {
                    userMessage = userMessage.substring(colonLoc + 1).trim();
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Same key spelling as the defaults in PrintJobMapper.addDefaultJobParams, so both must
        // change together.
        dataMap.put("key_usesr_message", userMessage);
        String jobState = rootElement.getChildText("jobState");
        int stateCode = -1;
        try {
            if (jobState != null) {
                // A missing or non-numeric state leaves -1, which never counts as an
                // authentication request.
                stateCode = Integer.parseInt(jobState);
            }
        }
        catch (Exception exception) {}
        Element jPSElement = null;
        String authUrl = "";
        // Only states 4 and 6 set authRequested, which both selects the processing service
        // attributes and turns "pending" into PENDING_SERVER.
        boolean authRequested = stateCode == 4 || stateCode == 6;
        String authUseValue = "";
        if (authRequested && (jPSElement = rootElement.getChild("jobProcessingServices").getChild("jobProcessingService")) != null) {
            authUseValue = jPSElement.getAttributeValue("use").trim();
            // The use value is matched case-insensitively; anything else becomes empty, which
            // stores "false" for key_authentication_required.
            if (authUseValue.compareToIgnoreCase("required") == 0) {
                authUseValue = "required";
            } else if (authUseValue.compareToIgnoreCase("optional") == 0) {
                authUseValue = "optional";
            } else {
                authUseValue = "";
            }
            authUrl = jPSElement.getAttributeValue("uri").trim();
        }
        String jobComplete = rootElement.getChildText("jobComplete");
        dataMap.put("key_job_state", rootElement.getChildText("internalJobState"));
        PONPrintJobInfo.ResultCode resultCode = JobInfoParser.toJobStatus(jobComplete, authRequested);
        dataMap.put("key_status", resultCode.name());
        dataMap.put("key_authentication_url", authUrl);
        dataMap.put("key_authentication_required", String.valueOf(authUseValue.equals("required")));
        dataMap.put("key_return_code", rootElement.getChildText("returnCode"));
        Element viewOutputInfoElement = rootElement.getChild("viewOutputInfo");
        // When a view output block is present, the preview path repeats outputURI and the job
        // source is set to "Document".
        if (viewOutputInfoElement != null) {
            dataMap.put("outputFormat", viewOutputInfoElement.getChildText("outputFormat"));
            dataMap.put("previewFilePrefix", viewOutputInfoElement.getChildText("previewFilePrefix"));
            dataMap.put("outputURI", viewOutputInfoElement.getChildText("outputURI"));
            dataMap.put("outputURIType", viewOutputInfoElement.getChildText("outputURIType"));
            dataMap.put("key_preview_file_path", viewOutputInfoElement.getChildText("outputURI"));
            dataMap.put("key_doc_pages", rootElement.getChildText("jobPageCount"));
            dataMap.put("key_job_source", "Document");
        }
        try {
            stringInputFlow.close();
        }
        catch (Exception e) {
            // ignore
        }
        return dataMap;
    }

    /**
     * Converts a string received from the jobInfo response into a job status enum.
     */
    public static PONPrintJobInfo.ResultCode toJobStatus(String text, boolean hasAuthenticationService) {
        // Matching ignores case; null or unrecognized text falls through to FAILED.
        if ("failure".equalsIgnoreCase(text)) {
            return PONPrintJobInfo.ResultCode.FAILED;
        }
        if ("pending".equalsIgnoreCase(text)) {
            // "pending" becomes PENDING_SERVER when authentication was requested and PROCESSING
            // otherwise.
            return hasAuthenticationService ? PONPrintJobInfo.ResultCode.PENDING_SERVER : PONPrintJobInfo.ResultCode.PROCESSING;
        }
        if ("success".equalsIgnoreCase(text)) {
            return PONPrintJobInfo.ResultCode.SUCCESSFUL;
        }
        return PONPrintJobInfo.ResultCode.FAILED;
    }
}
