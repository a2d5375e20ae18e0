/*
 * Parses the version answer. Both version and url are required, so if either is missing the fetch
 * reports NetError and UpdateAsyncTask treats it like an unreachable server.
 */
package cn.com.galvevio.update;

import cn.com.galvevio.csl.client.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version on the server and where to download it.
 */
public class OnlineVersion extends BaseResult {
	private String version, url;

	@Override
	public void parse(JSONObject json) throws JSONException {
		version = json.getString("version");
		url = json.getString("url");
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
