/*
 * Asks a given URL for a download address at a chosen quality with a GET. The request type and the
 * quality travel as extra headers, and the url field of the JSON reply is stored for
 * getDownloadUrl.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.apache.http.message.AbstractHttpMessage;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.util.JsonParser;

public class GetDownloadUrlMethod extends RestMethod {

	private String downloadUrl;
	private String quality;

	public GetDownloadUrlMethod(String url, String quality) {
		this.quality = quality;
		try {
			// The given url is used whole as the URI; the format call adds nothing to it.
			this.uri = new URI(String.format("%s", url));
		} catch (URISyntaxException e) {
			Logger.log("GetDownloadUrlMethod", e.toString());
		}
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	@Override
	protected void addStandardHeaders(AbstractHttpMessage message) {
		// super runs first so the standard headers stay. setHeader then replaces any earlier
		// header of the same name rather than adding a second.
		super.addStandardHeaders(message);
		message.setHeader("X-IMI-RTYPE", "GETURL");
		message.setHeader("X-IMI-QUALITY", quality);
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject responseRoot = JsonParser.parse(body);
			if (responseRoot != null) {
				if (!this.applyError(responseRoot)) {
					// optString yields a default string instead of null when url is missing, and
					// the method still reports success.
					downloadUrl = responseRoot.optString("url");
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Get;
	}

}
