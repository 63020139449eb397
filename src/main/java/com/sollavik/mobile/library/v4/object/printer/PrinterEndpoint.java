package com.sollavik.mobile.library.v4.object.printer;

/**
 * A printer endpoint with its URI and alias.
 * 
 */
public class PrinterEndpoint {
	public final String uri;
	public final String alias;
	public final boolean active;

    /**
     * Constructor.
     *
     * @param uri
     * The URI of the endpoint.
     *
     * @param alias
     * The alias of the endpoint.
     *
     * @param active
     * Whether the endpoint is active.
     *
     */
	public PrinterEndpoint(String uri, String alias, boolean active) {
		// Values are fixed at construction, and a null uri or alias is accepted as is.
		this.uri = uri;
		this.alias = alias;
		this.active = active;
	}
}
