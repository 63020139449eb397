/*
 * Turns a JSON print-job listing into a PrintJobPage. parseResponse wraps the string in a
 * JsonReader and hands it to readResponse, which reads the page counts and passes the "jobs" array
 * to readJobs; readJobs calls readJob once per element. readJob builds a property map of defaults
 * and overlays fields from the job object before wrapping it in a PONPrintJobInfo. Each reader
 * method catches IllegalStateException and IOException itself, prints the trace and returns what
 * it gathered so far, so malformed input gives partial results rather than an exception. Each
 * method expects the reader to be positioned at the value it consumes: an object for readResponse
 * and readJob, an array for readJobs.
 */
package com.sollavik.mobile.library.v4.json;

import android.text.format.DateFormat;
import android.util.JsonReader;
import android.util.JsonToken;

import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobPage;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Parse the returned Print JSON string into a PrintJobPage object.
 */
public class PrintJobJsonParser {
    /**
     * Null or empty json returns null without creating a reader. readResponse handles its own
     * parse errors, so the catch here mainly covers close(); if close throws, page stays null and
     * the parsed result is dropped.
     */
    public static PrintJobPage parseResponse(String json, String printerId, Map<String, String> args, int responseCode) {
        PrintJobPage page = null;
        if ((json != null) && (!json.isEmpty())) {
            try {
                StringReader is = new StringReader(json);
                JsonReader reader = new JsonReader(is);
                PrintJobPage parsed = readResponse(reader, printerId, args, responseCode);
                reader.close();
                page = parsed;
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
        return page;
    }

    /**
     * Absent counts stay 0 and an absent "jobs" key leaves jobs null. A failure partway through
     * still builds a PrintJobPage from whatever was read before it, together with the caller's
     * responseCode.
     */
    public static PrintJobPage readResponse(JsonReader reader, String printerId, Map<String, String> args, int responseCode) {
        int totalCount = 0;
        int resultCount = 0;
        List<PONPrintJobInfo> jobs = null;

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "totalCount":
                        totalCount = reader.nextInt();
                        break;

                    case "resultCount":
                        resultCount = reader.nextInt();
                        break;

                    // readJobs consumes the whole array value, so the outer loop resumes at the
                    // next key.
                    case "jobs":
                        jobs = readJobs(reader, printerId, args);
                        break;

                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        return new PrintJobPage(totalCount, resultCount, jobs, responseCode);
    }

    /**
     * The list is created before any reading, so the result is empty rather than null when the
     * array is missing or broken at its start.
     */
    public static List<PONPrintJobInfo> readJobs(JsonReader reader, String printerId, Map<String, String> args) {
        List<PONPrintJobInfo> jobs = new ArrayList<>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                PONPrintJobInfo info = readJob(reader, printerId, args);
                if (info != null) {
                    jobs.add(info);
                }
            }
            reader.endArray();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        return jobs;
    }

    /**
     * Defaults go into the map first so that matching JSON fields overwrite them. args must be
     * non-null. If it lacks the uuid entry, string concatenation yields a user id ending in
     * "null".
     */
    public static PONPrintJobInfo readJob(JsonReader reader, String printerId, Map<String, String> args) {
        // Set some defaults required for a normal Print Job.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("key_document_path", "doc=pulled");
        properties.put("key_printer_org_name", "org name");
        properties.put("key_printer_location_name", "location name");
        properties.put("key_job_source", JobSource.JobApi.name());
        properties.put("key_service_uri", args.get("arg_service_url"));
        String userId = "job_api_user_id_" + args.get("arg_user_account_uuid");
        properties.put("key_geometry_info", userId);

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // JSON nulls are skipped before the switch because nextString, nextInt or nextLong
                // on a null token throws IllegalStateException. That would end parsing of this job
                // object, and the key's default or earlier value is kept instead.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                switch (name) {
                    case "id":
                        properties.put("key_job_api_id", reader.nextString());
                        break;

                    case "jobName":
                        properties.put("key_job_title", reader.nextString());
                        break;

                    case "jobStartTime":
                        properties.put("key_print_time", formatStartTime(reader.nextString(), printerId));
                        break;

                    case "jobImpressionCount":
                        properties.put("key_doc_pages", String.valueOf(reader.nextInt()));
                        break;

                    case "jobReferenceId":
                        properties.put("key_reference_id", String.valueOf(reader.nextLong()));
                        break;

                    case "jobState":
                        // After the remap, statusName receives 9, which maps to SUCCESSFUL.
                        int jobState = reader.nextInt();
                        // State 4 is stored as 9.
                        if (jobState == 4) {
                            jobState = 9;
                        }
                        properties.put("key_job_state",
                                String.valueOf(jobState));
                        properties.put("key_status", statusName(jobState));
                        break;

                    case "documentName":
                        properties.put("key_doc_name",
                                reader.nextString());
                        break;

                    // This case and outputDestinationId write the same key, so whichever of the
                    // two appears later in the object wins.
                    case "submissionDestinationId":
                        properties.put("key_printer_id", String.valueOf(reader.nextLong()));
                        break;

                    case "outputDestinationId":
                        properties.put("key_printer_id", String.valueOf(reader.nextLong()));
                        break;

                    case "releaseCode":
                        properties.put("key_release_code", reader.nextString());
                        break;

                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        return new PONPrintJobInfo(properties);
    }

    /**
     * States 4 and 9 give SUCCESSFUL, 7 and 8 give FAILED, and every other value, for example 3,
     * keeps the PROCESSING default.
     */
    protected static String statusName(int jobState) {
        String statusStr = PONPrintJobInfo.ResultCode.PROCESSING.name();
        switch (jobState) {
            case 9:
            case 4:
                statusStr = PONPrintJobInfo.ResultCode.SUCCESSFUL.name();
                break;

            case 7:
            case 8:
                statusStr = PONPrintJobInfo.ResultCode.FAILED.name();
                break;

            default:
                break;
        }
        return statusStr;
    }

    /**
     * The input is read as UTC in the form year-month-day hour:minute:second and reformatted as
     * one compact string. Text that does not parse returns an empty string rather than throwing.
     */
    protected static String formatStartTime(String responseTime, String printerId) {
        String result = "";
        try {
            // A fixed locale keeps parsing independent of the device's default locale.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date timestamp = parser.parse(responseTime);
            result = DateFormat.format("yyyyMMddTHHmmss", timestamp).toString();
        } catch (ParseException pe) {
            // Let the result stay empty.
        }
        return result;
    }
}
