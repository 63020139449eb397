/*
 * Six constants, one for each kind of source a job can have.
 */
package com.sollavik.mobile.library.v4.jobs;

public enum JobSource {
	Document,
	Image,
	Web,
	Email,
	Native,
	JobApi,
}
