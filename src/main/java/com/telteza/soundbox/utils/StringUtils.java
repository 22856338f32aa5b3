/*
 * Static string helpers: stripping audio extensions, a short numeric hash from MD5, UTF-8
 * truncation by byte count, and percent-encoding of non-ASCII runs. The hash path turns the digest
 * into lowercase hex through bufferToHex and appendHexPair, which index the shared hexDigits
 * table.
 */
package com.telteza.soundbox.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class StringUtils {
	public static final int DEFALUT_MAX = 32;
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Matching is case-sensitive and at most one suffix is removed; "song.flac" gives "song",
	 * while "song.MP3" is returned unchanged.
	 */
	public static String removeSuffix(String source) {
		if (source.endsWith(".mp3") || source.endsWith(".wav")) {
			source = new String(source.toCharArray(), 0,
					source.length() - 4);
		} else if (source.endsWith(".flac")) {
			source = new String(source.toCharArray(), 0,
					source.length() - 5);
		}
		return source;
	}
	
	public static int getMD5(String value) {
		int hash = 0;
		try {
			MessageDigest disgest = MessageDigest.getInstance("MD5");
			byte[] bytes = disgest.digest(value.getBytes());
			// On this path the first six hex digits hold 24 bits, so the result lies between 0 and
			// 16777215 and parsing cannot overflow an int.
			hash = Integer.parseInt(bufferToHex(bytes).substring(0, 6), 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			hash = value.getBytes().hashCode();
		}
		return hash;
	}
	
	private static String bufferToHex(byte bytes[]) {
		return bufferToHex(bytes, 0, bytes.length);
	}

	/**
	 * Converts n bytes starting at offset m, two hex digits per byte, so the buffer is sized 2*n
	 * up front.
	 */
	private static String bufferToHex(byte bytes[], int m, int n) {
		StringBuffer stringbuffer = new StringBuffer(2 * n);
		int k = m + n;
		for (int l = m; l < k; l++) {
			appendHexPair(bytes[l], stringbuffer);
		}
		return stringbuffer.toString();
	}

	private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
		// Masking with 0xf0 before shifting keeps the sign extension of negative bytes out of the
		// index, so byte 0xAB yields 'a' then 'b'.
		char c0 = hexDigits[(bt & 0xf0) >> 4];
		char c1 = hexDigits[bt & 0xf];
		stringbuffer.append(c0);
		stringbuffer.append(c1);
	}
	
	/**
	 * Cuts text to at most length UTF-8 bytes without splitting a character, and null stays null.
	 * With trimCRLFLine, only the part before the first CRLF is kept, unless that CRLF starts at
	 * index 0.
	 */
	public static String subString(String source,int length,boolean trimCRLFLine){
		Log.d("StringUtils", "subString: source>>>>>>>>>>>"+source+"<<<<<<<<<<");
		String dataSource;
		if(source == null){
			dataSource = null;
		}else{
			dataSource = source;
			if(trimCRLFLine){
				int offset = source.indexOf("\r\n");
				if(offset > 0){
					dataSource = source.substring(0, offset);
					Log.d("StringUtils", "dataSource:"+dataSource);
				}
			}
			try {
				byte[] chars = dataSource.getBytes("UTF-8");
				if(chars.length > length){
					int lastindex = -1;
					// A set high bit at the cut point means the cut falls inside or at the start
					// of a multi-byte character. E.g. "a歌" with length 2 has bytes 61 E6 AD 8C and
					// byte 2 is AD. The scan back finds lead byte E6 at index 1, and the result is
					// "a".
					int c = chars[length] & 0x80;
					if(c != 0){
						// step back to the lead byte of the cut multi-byte UTF-8 character
						for(int curindex = length; curindex > 0 ; curindex--){
							if(((chars[curindex] & 0xff) & 0xc0) == 0xc0){
								lastindex = curindex;
								break;
							}
						}
					}else{
						lastindex = length;
					}
					// lastindex stays -1 when no lead byte is found above index 0; the text is
					// then returned at its full length.
					if(lastindex >= 0){
						dataSource = new String(Arrays.copyOf(chars, lastindex),"UTF-8");
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
		}
		return dataSource;
		
	}


	/**
	 * Percent-encodes each run of non-ASCII characters (UTF-8) and leaves ASCII as it is, so the
	 * slashes and other separators of a URL tail stay. Example: "a/歌单/b.jpg" gives
	 * "a/%E6%AD%8C%E5%8D%95/b.jpg".
	 */
	public static String encodeNonAscii(String str) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			if (str.charAt(i) < 0x80) {
				sb.append(str.charAt(i));
				i++;
			} else {
				int end = i;
				while (end < str.length() && str.charAt(end) >= 0x80) {
					end++;
				}
				// The whole run goes to URLEncoder at once, so a surrogate pair inside it is
				// encoded as one UTF-8 sequence.
				sb.append(URLEncoder.encode(str.substring(i, end), "utf-8"));
				i = end;
			}
		}
		return sb.toString();
	}
}
