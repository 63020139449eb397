/*
 * Holds one print job as a map of string values and carries it across Android parcels. It can be
 * built from a map, from another job plus overrides, or from two maps merged. The keys array is
 * both the list of known fields and the parcel layout, so only those keys survive a parcel round
 * trip.
 */
package com.sollavik.mobile.library.v4.object.printjob;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PONPrintJobInfo implements Parcelable {

    private static final String TAG = PONPrintJobInfo.class.getSimpleName();

    public static enum ResultCode {
        SUCCESSFUL, FAILED, PENDING_SERVER, PROCESSING, PENDING_CLIENT
    }

    /**
     * Each entry is one string slot in the parcel, read back in the same order, so inserting or
     * reordering keys changes the layout the parcel constructor expects.
     */
    public final static String[] keys = { 
        "key_service_uri",
        "key_remote_release_uri",
        "key_printer_id",
        "key_printer_org_name",
        "key_printer_location_name",
        "key_authentication_url",
        "key_authentication_required",
        "key_job_release_use", 
        "key_job_release_mode",
        "key_reference_id", 
        "key_release_code", 
        "key_user_email", 
        "key_print_time",
        "key_document_path", 
        "key_status", 
        "key_network", 
        "key_geometry_info", 
        "key_job_source",
        "key_job_title", 
        "key_email_subject", 
        "key_email_from", 
        "key_web_title", 
        "key_web_url", 
        "key_doc_name", 
        "key_doc_pages",
        "key_usesr_message",
        "key_job_state",
        "key_return_code",
        "key_user_acknowledge",
        "key_document_snapshot"
    };

    private final transient Map<String, String> values;

    /**
     * HashMap.clone is a shallow copy, so later puts on the caller's map do not reach this job,
     * while the strings themselves are shared.
     */
    public PONPrintJobInfo(HashMap<String, String> values) {
        this.values = (Map<String, String>) values.clone();
    }

    /**
     * Starts with every listed key from the source job, nulls included, then overwrites only
     * listed keys whose new value is non-null; keys in values that are not in keys are ignored.
     */
    public PONPrintJobInfo(PONPrintJobInfo from, Map<String, String> values) {
        this.values = new HashMap<String, String>();
        for (String key : keys) {
            this.values.put(key, from.getValue(key));
        }
        for (String key : keys) {
            if (values.get(key) != null) {
                this.values.put(key, values.get(key));
            }
        }
    }

    /**
     * Unlike the previous constructor, this copies keys of either map whether listed or not; a
     * null map is skipped, and a null value never replaces an existing one, so {a=1,b=2} merged
     * with {b=null,c=3} gives {a=1,b=2,c=3}.
     */
    public PONPrintJobInfo(Map<String, String> fromValues, final Map<String, String> values) {
        this.values = new HashMap<String, String>();
        if (fromValues != null) {
            for (String key : fromValues.keySet()) {
                this.values.put(key, fromValues.get(key));
            }
        }
        if(values!=null){
            for (String key : values.keySet()) {
                final String v = values.get(key);
                if(v!=null){
                    this.values.put(key, v);
                }
            }
        }
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Returns the internal map itself, so changes made through it alter this job.
     */
    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        for (String k : keys) {
            out.writeString(values.get(k));
        }
    }

    public static final Parcelable.Creator<PONPrintJobInfo> CREATOR = new Creator<PONPrintJobInfo>() {

        @Override
        public PONPrintJobInfo[] newArray(int size) {
            return new PONPrintJobInfo[size];
        }

        @Override
        public PONPrintJobInfo createFromParcel(Parcel source) {
            return new PONPrintJobInfo(source);
        }

    };

    private PONPrintJobInfo(Parcel in) {
        this.values = new HashMap<String, String>();
        // Every listed key gets an entry, null where the writer had none.
        for (String k : keys) {
            values.put(k, in.readString());
        }
    }

    public void dump() {
        Log.d(TAG, " ---------------------------------------------- ");
        for (String key : keys) {
            Log.d(TAG, "key[" + key + "] = " + values.get(key));
        }
        Log.d(TAG, " ---------------------------------------------- ");
    }

}
