/*
 * Static name tables for print jobs: the keys passed through with a job, the print-option keys,
 * the keys kept out of view, alias maps between internal and display keys, and the keys tied to a
 * session. Everything is built once by the static initializer when the class is first used. The
 * lists and maps are ordinary mutable ArrayList and HashMap objects behind final references, so an
 * add or put by any caller changes what every other caller reads.
 */
package com.sollavik.mobile.library.v4.constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobFieldLists {
    /**
     * Both arrays share the order Portrait, Landscape, so indexes 0 and 1 mean the same in either;
     * only the second has a third "NotSet" choice at index 2.
     */
    public final static String[] orientations = {"Portrait","Landscape"};
    public final static String[] orientationsWithNotSet = {"Portrait", "Landscape", "NotSet"};

    public static final List<String> localOptionalKeys;
    public static final List<String> jobPassThroughFields;
    public static final List<String> printOptionFields;
    public static final List<String> hiddenJobFields;
    public static final Map<String, String> jobKeyAliases;
    public static final Map<String, String> titleAliases;
    public static final List<String> jobSessionFields;

    static {
        localOptionalKeys = new ArrayList<String>();
        localOptionalKeys.add("key_local_show_optional_jai_once");

        jobPassThroughFields = new ArrayList<String>();
        jobPassThroughFields.add("jobDestination");
        jobPassThroughFields.add("userEmail");
        jobPassThroughFields.add("userPassword");
        jobPassThroughFields.add("jobReleaseCode");
        jobPassThroughFields.add("networkLogin");
        jobPassThroughFields.add("clientUID");
        jobPassThroughFields.add("sessionMetaData");
        jobPassThroughFields.add("userLang");
        jobPassThroughFields.add("userLanguage");
        jobPassThroughFields.add("jobName");
        jobPassThroughFields.add("poColor");
        jobPassThroughFields.add("poCopies");
        jobPassThroughFields.add("poPageRange");
        jobPassThroughFields.add("poDuplex");
        jobPassThroughFields.add("poCollate");
        jobPassThroughFields.add("poMediaSizeNum");
        jobPassThroughFields.add("poOrientation");
        jobPassThroughFields.add("docJobStage");
        jobPassThroughFields.add("poXLSSheetRange");
        jobPassThroughFields.add("IDToken");
        // Sorting uses String's case-sensitive natural order, so "IDToken" lands before every
        // lower-case key and the list no longer follows the order added above;
        // Collections.binarySearch on this list needs this sort.
        Collections.sort(jobPassThroughFields);


        // Each entry here is also in jobPassThroughFields; this list is not sorted and keeps the
        // order added.
        printOptionFields = new ArrayList<String>();
        printOptionFields.add("poColor");
        printOptionFields.add("poCopies");
        printOptionFields.add("poPageRange");
        printOptionFields.add("poDuplex");
        printOptionFields.add("poCollate");
        printOptionFields.add("poMediaSizeNum");
        printOptionFields.add("poOrientation");
        printOptionFields.add("poXLSSheetRange");

        hiddenJobFields = new ArrayList<String>();
        hiddenJobFields.add("jobReferenceID");
        hiddenJobFields.add("jobDestination");
        hiddenJobFields.add("userLang");
        hiddenJobFields.add("userLanguage");
        hiddenJobFields.add("userEmail");
        hiddenJobFields.add("blockTimeout");
        // Sorted the same way; "jobReferenceID" and "blockTimeout" are hidden but are not
        // pass-through keys.
        Collections.sort(hiddenJobFields);

        // mapping for non-user facing fields to user facing field names
        jobKeyAliases = new HashMap<String, String>();
        jobKeyAliases.put("jobReferenceID", "key_reference_id");
        jobKeyAliases.put("jobDestination", "key_printer_id");
        jobKeyAliases.put("jobReleaseCode", "key_release_code");

        // Runs the opposite way to jobKeyAliases: the key is the display name and the value is the
        // internal job key.
        titleAliases = new HashMap<String, String>();
        titleAliases.put("key_job_title", "jobName");

        // All four session keys are also pass-through keys; insertion order is kept.
        jobSessionFields = new ArrayList<String>();
        jobSessionFields.add("jobName");
        jobSessionFields.add("networkLogin");
        jobSessionFields.add("sessionMetaData");
        jobSessionFields.add("clientUID");

    }
}
