/*
 * Builds a GET for the params' URI that carries each given header, and stores it in the request
 * field inherited from BasicRequest.
 */
package com.drarotro.android.net;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;

public class GetRequest extends BasicRequest {

	public GetRequest(RequestParams params) {
		super(params);
		HttpGet get = new HttpGet(params.getUri());
		List<Header> headers = params.getHeaders();
		if (headers != null) {
			for (Header header : headers) {
				get.addHeader(header);
			}
		}
		request = get;
	}
}
