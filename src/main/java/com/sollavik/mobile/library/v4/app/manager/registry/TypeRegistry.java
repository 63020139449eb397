/*
 * Registers four implementation classes under integer ids in the registry inherited from
 * ServiceFactory; a static initializer adds them, so they exist only after this class has been
 * loaded by the JVM.
 */
package com.sollavik.mobile.library.v4.app.manager.registry;

import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.database2.SqliteDatabaseOps;
import com.sollavik.mobile.library.v4.file.DefaultCacheLocator;
import com.sollavik.mobile.library.v4.file.DefaultFileOps;
import com.sollavik.mobile.library.v4.net.request.HttpExecutor;

public class TypeRegistry extends ServiceFactory {
	
	// Service implementations keyed by their type id
	static {
		registry.put(9,			DefaultFileOps.class);
		registry.put(19,		DefaultCacheLocator.class);
		registry.put(17, 		SqliteDatabaseOps.class);
		registry.put(15, 		HttpExecutor.class);
	}

}
