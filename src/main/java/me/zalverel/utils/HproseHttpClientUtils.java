/*
 * Holds one process-wide Hprose client for Constant.BASE_API. The private constructor builds it on
 * the first getInstance call and stores it in a static field.
 */
package me.zalverel.utils;

import hprose.client.HproseClient;

import java.io.IOException;
import java.net.URISyntaxException;

public class HproseHttpClientUtils {

	private static HproseClient client;

	private static HproseHttpClientUtils instance;

	public synchronized static HproseClient getInstance() {

		if (null == instance) {
			instance = new HproseHttpClientUtils();
		}
		// Returns the static client, not the holder. If creation threw, the error is only printed
		// and client stays null; because instance is already set, later calls return null without
		// retrying.
		return client;
	}

	private HproseHttpClientUtils() {
		try {
			client = HproseClient.create(Constant.BASE_API);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
