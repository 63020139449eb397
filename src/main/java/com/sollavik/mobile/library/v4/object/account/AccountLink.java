/*
 * Holds an immutable link between a source and a target PONAccount, with a label and a list of
 * integer indexes, all stored as passed in.
 */
package com.sollavik.mobile.library.v4.object.account;

import java.util.List;

/**
 * A relationship between two PONAccount objects.
 * 
 */
public class AccountLink {
	public final PONAccount source;
	public final PONAccount target;
	public final String label;
	public final List<Integer> indexes;

	public AccountLink(PONAccount source, PONAccount target, String label, List<Integer> indexes) {
		this.source = source;
		this.target = target;
		this.label = label;
		this.indexes = indexes;
	}
}
