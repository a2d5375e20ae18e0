/*
 * Base of every server answer: ClientManager calls parse with the JSON body and then sets the
 * code. The code is 0 until it is set, and 0 equals SinaHttpResponse.Success.
 */
package cn.com.galvevio.csl.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the data server: its code (SinaHttpResponse) and the fields parsed from its JSON.
 */
public abstract class BaseResult {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public abstract void parse(JSONObject json) throws JSONException;
}
