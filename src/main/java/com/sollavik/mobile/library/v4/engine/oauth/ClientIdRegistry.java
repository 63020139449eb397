package com.sollavik.mobile.library.v4.engine.oauth;

import com.sollavik.mobile.library.v4.manager.impl.StringTable;

/**
 * Hands out the OAuth client id stored for a key. The ids are kept in StringTable (first value of
 * the entry), where MainActivity puts the OAuth client settings under "printer_oauth_cps".
 */
public class ClientIdRegistry {
	private static ClientIdRegistry instance;

	public static ClientIdRegistry getInstance() {
		if (instance == null) {
			instance = new ClientIdRegistry();
		}
		return instance;
	}

	private ClientIdRegistry() {
	}

	public String getClientId(String key) {
		return StringTable.getInstance().getFirst(key);
	}
}
