/*
 * Fetches one diary by id with a GET and treats it as a success only when it has tracks. The id is
 * kept for getDiaryId and formatted into the query. parseResponse fills the diary that getDiary
 * returns.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import com.fentaria.common.Logger;
import com.fentaria.kleek.model.DiaryItem;
import com.fentaria.kleek.util.JsonParser;

public class DiaryDetailsMethod extends RestMethod {

	private long diaryId;
	private DiaryItem diary;
	
	public DiaryDetailsMethod(String serverRootUrl, long diaryId) {
		this.diaryId = diaryId;
		try {
			// %d writes the long in decimal, so id 42 gives the path diary?id=42.
			this.uri = new URI(String.format("%s/diary?id=%d", serverRootUrl, diaryId));
		} catch (URISyntaxException e) {
			Logger.log("DiaryDetailsMethod", e.toString());
		}
	}

	public long getDiaryId() {
		return diaryId;
	}

	@Override
	public boolean parseResponse(String body, Integer statusCode) {
		boolean result = false;
		if (statusCode.intValue() == HttpStatus.SC_OK) {
			JSONObject root = JsonParser.parse(body);
			if (root != null) {
				if (!this.applyError(root)) {
					// diary is assigned before the track check, so getDiary still returns the
					// parsed object when the method reports failure for an empty diary.
					diary = DiaryItem.fromJson(root);
					// If fromJson returns null, the result is false and errorCode is left as it
					// was after applyError.
					if (diary != null) {
						// an empty diary is reported as error 1722
						if (diary.getTracks().size() == 0) {
							this.errorCode = 1722;
						}
						else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	public DiaryItem getDiary() {
		return diary;
	}
	
	@Override
	public HttpVerb getHttpMethod() {
		return HttpVerb.Get;
	}

}
