/*
 * Extends the HTTP sending contract with a no-argument token lookup whose source each
 * implementation decides.
 */
package com.elteto.lcp.restful.service;

public interface IAuthRestfulService extends IRestfulService {
	String getAccessToken() throws Exception;
}
