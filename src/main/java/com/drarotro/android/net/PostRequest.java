/*
 * Builds a POST for the params' URI with each given header and, when one is supplied, a body, then
 * stores it in the inherited request field.
 */
package com.drarotro.android.net;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;

public class PostRequest extends BasicRequest {

	public PostRequest(RequestParams params) {
		super(params);
		HttpPost post = new HttpPost(params.getUri());
		List<Header> headers = params.getHeaders();
		if (headers != null) {
			for (Header header : headers) {
				post.addHeader(header);
			}
		}
		// A null entity leaves the POST without a body.
		HttpEntity entity = params.getEntity();
		if (entity != null) {
			post.setEntity(entity);
		}
		request = post;
	}
}
