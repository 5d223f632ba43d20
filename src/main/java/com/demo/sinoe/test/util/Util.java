/*
 * Builds the login-check URL for a signed-in channel user from its product code, channel id, user
 * id and token.
 */
package com.demo.sinoe.test.util;

import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {
	/** The game server's login check; the system property game.server points it elsewhere. */
	public static String createLoginURL(SFOnlineUser user) throws UnsupportedEncodingException {
		// Each value is UTF-8 URL-encoded, so a user id of a b&c goes out as a+b%26c and cannot
		// split the query.
		return System.getProperty("game.server", "http://game.example/mobh5")
				+ "/login?productCode=" + URLEncoder.encode(user.getProductCode(), "UTF-8")
				+ "&channelId=" + URLEncoder.encode(user.getChannelId(), "UTF-8")
				+ "&userId=" + URLEncoder.encode(user.getChannelUserId(), "UTF-8")
				+ "&token=" + URLEncoder.encode(user.getToken(), "UTF-8");
	}
}
