package com.dorlavia.srmi;

import java.io.Serializable;

/**
 * What a client sends to the server: a call or an authentication request.
 */
public interface SrmiObject extends Serializable {
}
