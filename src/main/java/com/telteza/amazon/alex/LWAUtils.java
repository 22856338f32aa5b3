/*
 * Runs the Login with Amazon authorization-code flow with a SHA-256 code challenge for the Alexa
 * scope, and reports the result through an app callback. init must come first: it creates the
 * authorization manager and the listener objects and stores the callback in static fields.
 * loginWithAmazon builds the scope data from a device identifier, creates a random verifier and
 * its challenge, and asks the manager for an authorization code. On success AuthListener packs the
 * code, redirect URI, client ID and the stored verifier into a ResponseContent, starts a token
 * request, and passes the result to the callback. All state is static and shared across calls.
 */
package com.telteza.amazon.alex;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.telteza.soundbox.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LWAUtils {
	public static final String TAG = "LWAUtils";

	private static AuthListener listener;
	private static TokenListener tokenListener;
	/**
	 * getInstence returns this object, but all state and both flows live in static members.
	 */
	private static LWAUtils lwaUtil;
	private static AmazonAuthorizationManager mAuthManager;
	private static final String ALEXA_ALL_SCOPE = "alexa:all";
	private static final String PRODUCT_DSN = " ";

	private static final String PRODUCT_ID = "productID";
	private static final String PRODUCT_INSTANCE_ATTRIBUTES = "productInstanceAttributes";
	private static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
	/**
	 * Shared between loginWithAmazon and AuthListener; a second login before the first callback
	 * replaces the verifier that the first callback would report.
	 */
	private static String code_varify;

	private static onAlexCallBack mListener;

	private static final String BUNDLE_KEY_EXCEPTION = "exception";
	private static final String[] APP_SCOPES = { ALEXA_ALL_SCOPE };



	public static LWAUtils getInstence(){
		if(lwaUtil == null){
			lwaUtil = new LWAUtils();
		}
		return lwaUtil;
	}


	public static void init(Context context, Bundle options, onAlexCallBack listener) {
		try {
			// If construction fails, mAuthManager keeps its previous value, which is null before
			// any success, and a later loginWithAmazon then fails inside its try and reaches
			// onExeption.
			mAuthManager = new AmazonAuthorizationManager(context, options);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Unable to use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);

		}
		LWAUtils.listener = new AuthListener();
		LWAUtils.tokenListener = new TokenListener();
		LWAUtils.mListener = listener;
	}

	public static void loginWithAmazon(String mac) {
		Bundle options = new Bundle();
		JSONObject scopeData = new JSONObject();
		JSONObject productInstanceAttributes = new JSONObject();
		JSONObject alexaAllScopeData = new JSONObject();
		// The serial number is the identifier as given; only the product ID gets the prefix.
		String temp_product_dsn = mac;

		try {
			String product_mac = "";
			// Adds "ht" only when missing: "AABB" becomes "htAABB", while "htAABB" stays
			// unchanged.
			if(!mac.startsWith("ht")){
				product_mac = "ht"+ mac;
			}else {
				product_mac=mac;
			}
			LogUtils.zk(
					LWAUtils.class,temp_product_dsn
			);
			LogUtils.zk(
					LWAUtils.class,product_mac
			);
			final String PRODUCT_ID = product_mac;
			final String PRODUCT_INSTANCE_ATTRIBUTES = "productInstanceAttributes";
			final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
			final String ALEXA_ALL_SCOPE = "alexa:all";
			// For "AABB" this yields {"alexa:all":{"productID":"htAABB",
			// "productInstanceAttributes":{"deviceSerialNumber":"AABB"}}}, built by concatenation,
			// so quotes in the identifier are not escaped.
			String scopeDataString = "{\"" + ALEXA_ALL_SCOPE + "\":{\"productID\":\"" 
					+ PRODUCT_ID
					+ "\", \""+ PRODUCT_INSTANCE_ATTRIBUTES +"\":{\""+ DEVICE_SERIAL_NUMBER +"\":\""+ temp_product_dsn +"\"}}}";
			    options.putString(AuthzConstants.BUNDLE_KEY.SCOPE_DATA.val, scopeDataString);

			//code challenge
                String codeChallengeMethod = "S256";
                // The verifier is kept in the static field so AuthListener can return it with the
                // authorization code.
                code_varify = RandomUtils.generateString(45);
                String sha256 = SHA(code_varify,"SHA-256");
                // A SHA-256 digest is 32 bytes, which Base64 turns into 44 characters ending in
                // one "="; splitting on "=" also drops the trailing newline, leaving a
                // 43-character challenge.
                String codeChallenge = Base64.encodeToString(MessageDigest.getInstance
						("SHA-256" ).digest(code_varify.getBytes()), Base64.URL_SAFE)
						.split("=" )[0 ]
						.replace('+' , '-' )
						.replace('/' , '_' );

			options.putString(AuthzConstants.BUNDLE_KEY.SCOPE_DATA.val,
					scopeDataString);
			// Requests an authorization code instead of a token, to be exchanged later with the
			// verifier.
			options.putBoolean(AuthzConstants.BUNDLE_KEY.GET_AUTH_CODE.val, true);
			options.putString(AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE.val, codeChallenge);
			options.putString(AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE_METHOD.val, codeChallengeMethod);
			// The outcome arrives asynchronously in AuthListener.
			mAuthManager.authorize(APP_SCOPES, options, listener);
		} catch (Exception ex) {
			if (mListener != null)
				mListener.onExeption(ex);
		}
	}
	/**
	 * Returns the digest of the text's default-charset bytes as lowercase hex, or null for null or
	 * empty text or an unknown algorithm name.
	 */
	private static String SHA(String strText, String strType)
	{

		// 返回值

		String strResult = null;



		// 是否是有效字符串

		if (strText != null && strText.length() > 0)

		{

			try

			{

				// 创建摘要对象 并傳入算法類型

				MessageDigest messageDigest = MessageDigest.getInstance(strType);

				// 传入要计算的字符串

				messageDigest.update(strText.getBytes());

				// 得到 byte 類型结果

				byte byteBuffer[] = messageDigest.digest();



				// 將 byte 轉換爲 string

				StringBuffer strHexString = new StringBuffer();

				// 遍歷 byte buffer

				for (int i = 0; i < byteBuffer.length; i++)

				{

					String hex = Integer.toHexString(0xff & byteBuffer[i]);

					// Pads single-digit values so each byte takes two characters: 0x0a becomes
					// "0a", and SHA-256 gives 64 characters.
					if (hex.length() == 1)

					{

						strHexString.append('0');

					}

					strHexString.append(hex);

				}

				// 得到返回結果

				strResult = strHexString.toString();

			}

			catch (NoSuchAlgorithmException e)
			{

				e.printStackTrace();

			}

		}



		return strResult;

	}
	/**
	 * Receives the authorize result and forwards it to the stored onAlexCallBack.
	 */
	private static class AuthListener implements AuthorizationListener {

		@Override
		public void onSuccess(Bundle response) {
			try {
				ResponseContent res = new ResponseContent();
				String email = response.getString(AuthzConstants.PROFILE_KEY.EMAIL.val);
				String name = response.getString(AuthzConstants.PROFILE_KEY.NAME.val);
				LogUtils.e(LWAUtils.class, "email is " + email + "--->name is " + name);
				// Reads the authorization code, and logs only whether a token was present, not the
				// token itself.
				res.setAuthorizationCode(response.getString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val));
				LogUtils.e(LWAUtils.class , "TOKE present: " + (response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val) != null));
				res.setRedirectUri(mAuthManager.getRedirectUri());
				res.setClientId(mAuthManager.getClientId());
				res.setCode_verfier(code_varify);
				// The token request completes asynchronously in TokenListener; the callback below
				// fires without waiting for it.
				mAuthManager.getToken(new String[] { ALEXA_ALL_SCOPE }, tokenListener);
				mListener.onSuccess(res);
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					private Exception errorInBackground;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(Void... params) {

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if (errorInBackground != null) {
						}
					}
				};
				task.execute();
			} catch (AuthError authError) {
				authError.printStackTrace();
				mListener.onFailed();
			}
		}

		@Override
		public void onError(AuthError ae) {
			// Authorization errors and cancellations each map to a single callback method, with
			// the error detail only logged.
			mListener.onFailed();
			Log.e(TAG, "AuthError during authorization", ae);
		}

		@Override
		public void onCancel(Bundle cause) {
			mListener.onCancel();
			Log.e(TAG, "User cancelled authorization");
		}
	}

}
