/*
 * Turns a file's bytes or an Android Bitmap into Base64 text, optionally as a data URI, and
 * decodes Base64 back into a String. Each static method stands alone: file reads use
 * FileInputStream, encoding uses Apache Commons Codec, and decoding uses android.util.Base64.
 */
package me.zalverel.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {
	/**
	 * 
	 * @MethodName: getImageStr
	 * @Description: 将一张图片转码成Base64编码格式
	 * @return String
	 */
	public static String getImageStr(String path) {
		InputStream inputStream = null;
		byte[] data = null;

		/*** 读取图片字节数组 ***/
		try {
			inputStream = new FileInputStream(path);
			// The array is sized by available() and filled by one read call; on an IOException,
			// data stays null.
			data = new byte[inputStream.available()];
			inputStream.read(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any exception while building the string is caught and null is returned.
		try {
			// The prefix always says png, whatever the file's real format.
			String imgStr = "data:image/png;base64,"
					+ new String(Base64.encodeBase64(data));
			return imgStr;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;

	}

	/**
	 * bitmap to base64
	 * 
	 * @param bitmap
	 * @param imgName
	 * @return base64
	 */
	public static String bitmapToBase64(Bitmap bitmap, String imgName) {
		String result = null;
		ByteArrayOutputStream baos = null;
		// A null bitmap skips everything and returns null.
		if (bitmap != null) {
			try {
				baos = new ByteArrayOutputStream();
				// The type is the text after the last dot, lowercased: "Photo.PNG" gives "png",
				// while "avatar" has no dot and gives "avatar".
				String type = imgName.substring(imgName.lastIndexOf(".") + 1)
						.toLowerCase();
				// Only "png" selects PNG; every other type, "jpg" or "avatar" alike, is written as
				// JPEG at quality 100, but the data URI still names the original type.
				if (type.equals("png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// compressFormat为Bitmap.CompressFormat.JPEG
																			// 或者Bitmap.CompressFormat.PNG
				}
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = "data:image/" + type + ";base64,"
						+ new String(Base64.encodeBase64(bitmapBytes));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file the same way as getImageStr but returns bare Base64 with no data-URI prefix.
	 */
	public static String getDataStr(String path) {
		InputStream inputStream = null;
		byte[] data = null;

		/*** 读取图片字节数组 ***/
		try {
			inputStream = new FileInputStream(path);
			data = new byte[inputStream.available()];
			inputStream.read(data);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			String imgStr = new String(Base64.encodeBase64(data));
			return imgStr;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * base64 decode to String
	 * 
	 * @param base64
	 * @return
	 */
	public static String getStrFromBase64(String base64) {
		// Null or empty input returns null.
		if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(base64)) {
			return null;
		}

		// Both the input's bytes and the decoded text use the platform default charset.
		String result = new String(android.util.Base64.decode(base64.getBytes(),
				android.util.Base64.DEFAULT));
		return result;
	}
}
