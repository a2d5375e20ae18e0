/*
 * The codes a BaseResult carries: 0 after a fetch that parsed, -1 when ClientManager caught any
 * failure.
 */
package cn.com.galvevio.http;

/**
 * Result codes of a request to the data server.
 */
public class SinaHttpResponse {
	public static final int Success = 0;
	public static final int NetError = -1;
}
