/*
 * Static list of three job parameter key names, filled in this order by the static initializer
 * when the class loads.
 */
package com.sollavik.mobile.library.v4.jobs;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys of job parameters
 */
public class JobParamKeys {

	public static final List<String> jobParamKeys = new ArrayList<String>();
	static{
	jobParamKeys.add("jobReferenceID");
	jobParamKeys.add("outputDestinationID");
	jobParamKeys.add("releaseCode");
	}
	
}
