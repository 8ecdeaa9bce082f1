package com.dorlavia.android.util.register;

import java.util.List;
import java.util.Map;

/**
 * Remote register service, reached through an SRMI proxy.
 */
public interface RegisterService {

	/**
	 * Takes the RegisterKeys parameters; answers the RegisterKeys error keys, empty when the
	 * registration is accepted.
	 */
	public List register(Map parameters);
}
