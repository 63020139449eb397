package com.sollavik.mobile.library.v4.jobrelease.util;

import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.a.b.a.i;
import org.a.k;
import org.a.l;
import org.a.r;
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
        String tempString = jobInfoString.substring(0, jobInfoString.length() > 60 ? 60 : jobInfoString.length() - 1);
        if (tempString.toLowerCase().contains("encoding=\"iso-8859-1\"") && !tempString.toLowerCase().contains("encoding=\"utf-8\"")) {
            latin1Encoding = true;
        }
        org.a.b.b_2 domParser = new org.a.b.b_2(i.NONVALIDATING);
        k document = null;
        ByteArrayInputStream stringInputFlow = null;
        try {
            stringInputFlow = new ByteArrayInputStream(jobInfoString.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        try {
            document = domParser.a(new InputSource(stringInputFlow));
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        catch (r e) {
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
        l rootElement = document.b();
        if (rootElement == null) {
            return null;
        }
        dataMap.put("key_reference_id", rootElement.b("jobReferenceID"));
        if (returnPreviewURL) {
            dataMap.put("key_release_code", rootElement.b("jobReleaseCode"));
        }
        dataMap.put("key_doc_pages", rootElement.b("jobPageCount"));
        String userMessage = rootElement.b("userMessage");
        if (userMessage == null) {
            userMessage = "";
        } else {
            try {
                userMessage = new String(userMessage.getBytes(latin1Encoding ? "ISO8859-1" : "UTF-8"));
                int colonLoc = userMessage.indexOf(":");
                if (colonLoc != -1) {
                    userMessage = userMessage.substring(colonLoc + 1).trim();
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        dataMap.put("key_usesr_message", userMessage);
        String jobState = rootElement.b("jobState");
        int stateCode = -1;
        try {
            if (jobState != null) {
                stateCode = Integer.parseInt(jobState);
            }
        }
        catch (Exception exception) {}
        l jPSElement = null;
        String authUrl = "";
        boolean authRequested = stateCode == 4 || stateCode == 6;
        String authUseValue = "";
        if (authRequested && (jPSElement = rootElement.f("jobProcessingServices").f("jobProcessingService")) != null) {
            authUseValue = jPSElement.d("use").trim();
            if (authUseValue.compareToIgnoreCase("required") == 0) {
                authUseValue = "required";
            } else if (authUseValue.compareToIgnoreCase("optional") == 0) {
                authUseValue = "optional";
            } else {
                authUseValue = "";
            }
            authUrl = jPSElement.d("uri").trim();
        }
        String jobComplete = rootElement.b("jobComplete");
        dataMap.put("key_job_state", rootElement.b("internalJobState"));
        PONPrintJobInfo.ResultCode resultCode = JobInfoParser.toJobStatus(jobComplete, authRequested);
        dataMap.put("key_status", resultCode.name());
        dataMap.put("key_authentication_url", authUrl);
        dataMap.put("key_authentication_required", String.valueOf(authUseValue.equals("required")));
        dataMap.put("key_return_code", rootElement.b("returnCode"));
        l viewOutputInfoElement = rootElement.f("viewOutputInfo");
        if (viewOutputInfoElement != null) {
            dataMap.put("outputFormat", viewOutputInfoElement.b("outputFormat"));
            dataMap.put("previewFilePrefix", viewOutputInfoElement.b("previewFilePrefix"));
            dataMap.put("outputURI", viewOutputInfoElement.b("outputURI"));
            dataMap.put("outputURIType", viewOutputInfoElement.b("outputURIType"));
            dataMap.put("key_preview_file_path", viewOutputInfoElement.b("outputURI"));
            dataMap.put("key_doc_pages", rootElement.b("jobPageCount"));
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
        if ("failure".equalsIgnoreCase(text)) {
            return PONPrintJobInfo.ResultCode.FAILED;
        }
        if ("pending".equalsIgnoreCase(text)) {
            return hasAuthenticationService ? PONPrintJobInfo.ResultCode.PENDING_SERVER : PONPrintJobInfo.ResultCode.PROCESSING;
        }
        if ("success".equalsIgnoreCase(text)) {
            return PONPrintJobInfo.ResultCode.SUCCESSFUL;
        }
        return PONPrintJobInfo.ResultCode.FAILED;
    }
}
