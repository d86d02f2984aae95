/*
 * Implements account calls against a remote service: several login variants, a ping, account info
 * and logout, plus static helpers that fetch a captcha and log a user in against a base URL
 * supplied by the caller. The login variants share one hybrid scheme. A random 16-character key
 * and IV encrypt the JSON login payload with AES-CBC, and the key pair, as JSON, is encrypted with
 * an RSA public key and URL-encoded. Both go out as the fields "Data" and "Info", and a successful
 * reply's "Data" is decrypted with the same key and IV. Because key and IV exist only as locals,
 * each reply can be decrypted only inside the call that made them. Instance methods use the
 * inherited PostAsync/GetAsync helpers with configuration from RequestFactory, while the static
 * methods call HttpClientService directly and signal failure through null or a result whose code
 * is -1.
 */
package com.bralatec.core.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.ApiBaseInfo;
import com.bralatec.NdApiList;
import com.bralatec.NdClientOptions;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.account.InfoResponse;
import com.bralatec.core.modes.account.LoginResponse;
import com.bralatec.core.modes.account.PingResponse;
import com.bralatec.core.modes.account.loginParam.AesCbcKeyPair;
import com.bralatec.core.modes.account.loginParam.DevInfo;
import com.bralatec.core.modes.account.loginParam.LoginInfo;
import com.bralatec.core.modes.account.loginParam.LoginInfoSassImg;
import com.bralatec.core.modes.account.loginParam.LoginInfoSassNoImg;
import com.bralatec.core.modes.account.loginParam.VerificationCode;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.utils.AESString;
import com.bralatec.utils.HttpClientService;
import com.bralatec.utils.NdStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every instance call except logout treats code 200000 as the only success and hands any other
 * response to ExceptionHelper.throwOut.
 */
public class NdAccountService extends ApiServiceBase {

	/**
	 * Checks a ticket before logging in: loginDto's I, V and Ticket are decrypted and must yield
	 * text whose first dash-separated part is the user ID and whose last part is "<millis>;login".
	 * For example, "A1-5000;login" gives user "A1", timestamp 5000 and marker "login". Returns
	 * null on a wrong marker, an old timestamp or any exception while parsing, and only then
	 * continues to the encrypted login shown in the other variants.
	 */
	public LoginResponse LoginAsync(LoginServerDTO loginDto) throws NdException {
		try {

			// 解密票据, 校验请求标识和时间戳, 取出工号
			String afterstring = AESString.decrypt(loginDto.getI(), loginDto.getV(), loginDto.getTicket());
			long nowtime = System.currentTimeMillis();
			String[] txts = afterstring.split("-");
			// Taking the last dash-separated segment lets the user ID itself contain no further
			// constraint on dashes before it; a segment without ";" makes index 1 fail, which the
			// catch below turns into a null return.
			long quertime = Long.parseLong(txts[txts.length - 1].split(";")[0]);
			String login = txts[txts.length - 1].split(";")[1];
			System.out.println("==============" + "解密后的工号是" + txts[0]);
			if (!login.equals("login")) {
				System.out.println("================" + "请求非法");
				return null;
			}
			// Only age matters: with nowtime 30000 ms after quertime the difference 30000 exceeds
			// 20000 and null is returned, while exactly 20000 still passes.
			if (nowtime - quertime > 20000) {
				System.out.println("===============" + "请求数据超时");
				return null;
			}
			// Replacing the caller's user name means both the encrypted LoginInfo and the Imid
			// field carry the ID taken from the ticket.
			loginDto.setUserName(txts[0]);

		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
			return null;
		}

		// 生成本次请求随机密钥
		String key = NdStringUtil.getRandomString(16);
		String iv = NdStringUtil.getRandomString(16);

		ApiBaseInfo baseInfo = RequestFactory.getConfigureBaseInfo();

		// DevInfo carries the client name, app type, app key and an HMAC-SHA1 hex computed from
		// the client UUID and app secret, all read from the configuration.
		NdClientOptions ops = RequestFactory.getConfigureClientOptions();
		// 构建请求参数

		DevInfo dinfo = new DevInfo(ops.getClientName(), baseInfo.getAppType(), baseInfo.getAppKey(),
				NdStringUtil.GetHmacSha1Hex(baseInfo.getClientUUID(), baseInfo.getAppSecret()));

		LoginInfo info = new LoginInfo(loginDto.getUserName(), loginDto.getPassword(), dinfo);

		// 使用AES128加密登录信息
		String json = JSON.toJSONString(info);
		String infoStr = "";
		try {
			// If encryption throws, the exception is only printed and Info is sent as the empty
			// string.
			infoStr = NdStringUtil.AESCBCEncrypt(json, key, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求数据
		RequestData reqData = new RequestData();
		// 填写此次请求AES密钥
		AesCbcKeyPair kp = new AesCbcKeyPair(key, iv);
		// This same key and IV are used later to decrypt the reply's Data, so the server has to
		// recover them from this RSA-encrypted field.
		String dataJsonStr = JSON.toJSONString(kp);

		// 使用服务器上传的 RSA 公钥, 加密秘钥对
		String pubKey = baseInfo.getServerPublicKey();

		String dataEncrypted = "";
		try {
			// Unlike the AES step above, an RSA failure aborts the call by wrapping the exception
			// in NdException.
			dataEncrypted = NdStringUtil.encryptRSA(dataJsonStr, pubKey);
		} catch (Exception e) {
			throw new NdException(e);
		}

		// 加密后URL编码
		String dataUrlEncoded = "";
		try {
			// Only the RSA output is URL-encoded in this method; Info is sent as returned by
			// AESCBCEncrypt, whereas the Sass and static variants encode both fields.
			dataUrlEncoded = URLEncoder.encode(dataEncrypted, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		reqData.FormData.put("Data", dataUrlEncoded);
		reqData.FormData.put("Info", infoStr);
		// Imid is sent only by this variant, while the password variants send just Data and Info.
		reqData.FormData.put("Imid", loginDto.getUserName());

		// post 请求
		SuccessResponse successResponse = PostAsync(NdApiList.AccountLogin, reqData);

		LoginResponse response = null;
		// 处理返回信息
		if (successResponse.getCode() == 200000) {
			
			// Content is itself JSON whose "Data" string holds the AES-encrypted LoginResponse.
			JSONObject jsonObject = JSONObject.parseObject(successResponse.getContent());
			// 返回数据 JSON 解析 Data 值, AESCBC 方式解密
			String data = jsonObject.getString("Data");
			String decodeContent = "";
			try {
				// If decryption fails, the error is thrown instead of parsing empty text.
				decodeContent = NdStringUtil.AESCBCDecrypt(data, key, iv);
			} catch (Exception e) {
				throw new NdException(e);
			}

			response = JSONObject.parseObject(decodeContent, LoginResponse.class);
		} else {
			ExceptionHelper.throwOut(successResponse);
		}
		// Stays null when the code differs from 200000 and ExceptionHelper.throwOut returns
		// normally.
		return response;
	}
	
	/**
	 * Same request construction and reply handling as the second half of LoginAsync, but with no
	 * ticket check: user name and password come straight from loginDto, no Imid is sent, and the
	 * target is AccountLoginpwd. Info and the RSA ciphertext are also printed to standard output.
	 */
	public LoginResponse LoginAsyncWithPwd(LoginServerDTO loginDto) throws NdException {
		// 生成本次请求随机密钥
		String key = NdStringUtil.getRandomString(16);
		String iv = NdStringUtil.getRandomString(16);

		ApiBaseInfo baseInfo = RequestFactory.getConfigureBaseInfo();

		NdClientOptions ops = RequestFactory.getConfigureClientOptions();
		// 构建请求参数

		DevInfo dinfo = new DevInfo(ops.getClientName(), baseInfo.getAppType(), baseInfo.getAppKey(),
				NdStringUtil.GetHmacSha1Hex(baseInfo.getClientUUID(), baseInfo.getAppSecret()));

		LoginInfo info = new LoginInfo(loginDto.getUserName(), loginDto.getPassword(), dinfo);

		// 使用AES128加密登录信息
		String json = JSON.toJSONString(info);
		String infoStr = "";
		try {
			infoStr = NdStringUtil.AESCBCEncrypt(json, key, iv);
			System.out.println("加密后的字符串"+infoStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求数据
		RequestData reqData = new RequestData();
		// 填写此次请求AES密钥
		AesCbcKeyPair kp = new AesCbcKeyPair(key, iv);
		String dataJsonStr = JSON.toJSONString(kp);

		// 使用服务器上传的 RSA 公钥, 加密秘钥对
		String pubKey = baseInfo.getServerPublicKey();

		String dataEncrypted = "";
		try {
			dataEncrypted = NdStringUtil.encryptRSA(dataJsonStr, pubKey);
			System.out.println("加密后=================" + dataEncrypted);

		} catch (Exception e) {
			throw new NdException(e);
		}

		// 加密后URL编码
		String dataUrlEncoded = "";
		try {
			dataUrlEncoded = URLEncoder.encode(dataEncrypted, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		reqData.FormData.put("Data", dataUrlEncoded);
		reqData.FormData.put("Info", infoStr);

		// post 请求
		SuccessResponse successResponse = PostAsync(NdApiList.AccountLoginpwd, reqData);

		LoginResponse response = null;
		// 处理返回信息
		if (successResponse.getCode() == 200000) {
			
			JSONObject jsonObject = JSONObject.parseObject(successResponse.getContent());
			// 返回数据 JSON 解析 Data 值, AESCBC 方式解密
			String data = jsonObject.getString("Data");
			String decodeContent = "";
			try {
				decodeContent = NdStringUtil.AESCBCDecrypt(data, key, iv);
			} catch (Exception e) {
				throw new NdException(e);
			}

			response = JSONObject.parseObject(decodeContent, LoginResponse.class);
		} else {
			ExceptionHelper.throwOut(successResponse);
		}
		return response;
	}
	/**
	 * Posts to the same AccountLoginpwd endpoint as LoginAsyncWithPwd, but encrypts the key pair
	 * with the built-in pubkey2 instead of the configured server key.
	 */
	public LoginResponse LoginAsyncWithPwd2(LoginServerDTO loginDto) throws NdException {
		// 生成本次请求随机密钥
		String key = NdStringUtil.getRandomString(16);
		String iv = NdStringUtil.getRandomString(16);

		ApiBaseInfo baseInfo = RequestFactory.getConfigureBaseInfo();

		NdClientOptions ops = RequestFactory.getConfigureClientOptions();
		// 构建请求参数

		DevInfo dinfo = new DevInfo(ops.getClientName(), baseInfo.getAppType(), baseInfo.getAppKey(),
				NdStringUtil.GetHmacSha1Hex(baseInfo.getClientUUID(), baseInfo.getAppSecret()));

		LoginInfo info = new LoginInfo(loginDto.getUserName(), loginDto.getPassword(), dinfo);

		// 使用AES128加密登录信息
		String json = JSON.toJSONString(info);
		String infoStr = "";
		try {
			infoStr = NdStringUtil.AESCBCEncrypt(json, key, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求数据
		RequestData reqData = new RequestData();
		// 填写此次请求AES密钥
		AesCbcKeyPair kp = new AesCbcKeyPair(key, iv);
		String dataJsonStr = JSON.toJSONString(kp);

		baseInfo.getServerPublicKey();

		// 使用内置的 RSA 公钥 pubkey2, 加密秘钥对
		String dataEncrypted = "";
		try {
			// An RSA failure here is only printed, so Data goes out as the URL-encoding of an
			// empty string, which is itself empty.
			dataEncrypted = NdStringUtil.encryptRSA(dataJsonStr, pubkey2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加密后URL编码
		String dataUrlEncoded = "";
		try {
			dataUrlEncoded = URLEncoder.encode(dataEncrypted, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		reqData.FormData.put("Data", dataUrlEncoded);
		reqData.FormData.put("Info", infoStr);

		// post 请求
		SuccessResponse successResponse = PostAsync(NdApiList.AccountLoginpwd, reqData);

		LoginResponse response = null;
		// 处理返回信息
		if (successResponse.getCode() == 200000) {
			
			JSONObject jsonObject = JSONObject.parseObject(successResponse.getContent());
			// 返回数据 JSON 解析 Data 值, AESCBC 方式解密
			String data = jsonObject.getString("Data");
			String decodeContent = "";
			try {
				decodeContent = NdStringUtil.AESCBCDecrypt(data, key, iv);
			} catch (Exception e) {
				throw new NdException(e);
			}

			response = JSONObject.parseObject(decodeContent, LoginResponse.class);
		} else {
			ExceptionHelper.throwOut(successResponse);
		}
		return response;
	}
	
	/**
	 * PEM-formatted RSA public key used by LoginSassByRSA and by both static encrypted login
	 * helpers; the CRLF line breaks are part of the string passed to encryptRSA.
	 */
	private static String pubkey="-----BEGIN PUBLIC KEY-----\r\n" + 
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxH8hVR7SE022lLRxz/1A4BHQF\r\n" + 
			"H6tyjjOpi3mphV9kmzBbQzl9CrF2fNAbXesdGxCwBwmJviAgStscR69ZwujggKgw\r\n" + 
			"3hAmgze1vFmnhM2ZTW89XU/0T7l5lI6WwXZo9deWlAgd2CyP78vPbWGSTtawvRRQ\r\n" + 
			"EbCxcAJ2pWVfZEouhQIDAQAB\r\n" + 
			"-----END PUBLIC KEY-----";
	
	/**
	 * PEM-formatted RSA public key used only by LoginAsyncWithPwd2.
	 */
	private static String pubkey2="-----BEGIN PUBLIC KEY-----\r\n" + 
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxH8hVR7SE022lLRxz/1A4BHQF\r\n" + 
			"H6tyjjOpi3mphV9kmzBbQzl9CrF2fNAbXesdGxCwBwmJviAgStscR69ZwujggKgw\r\n" + 
			"3hAmgze1vFmnhM2ZTW89XU/0T7l5lI6WwXZo9deWlAgd2CyP78vPbWGSTtawvRRQ\r\n" + 
			"EbCxcAJ2pWVfZEouhQIDAQAB\r\n" + 
			"-----END PUBLIC KEY-----";
	
	/**
	 * Serializes the whole LoginInfoSassImg as the payload, with no DevInfo, and sends it through
	 * PostAsyncByRSA to the caller-supplied url. The key pair is encrypted with the built-in
	 * pubkey, and the reply is handled like the other login variants.
	 */
	public LoginResponse LoginSassByRSA(LoginInfoSassImg loginDto,String url) throws NdException {
		// 生成本次请求随机密钥
		String key = NdStringUtil.getRandomString(16);
		String iv = NdStringUtil.getRandomString(16);
		String json = JSON.toJSONString(loginDto);

		// 使用AES128加密登录json字符串
		String infoStr = "";
		try {
			infoStr = NdStringUtil.AESCBCEncrypt(json, key, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求数据
		RequestData reqData = new RequestData();
		// 填写此次请求AES密钥
		AesCbcKeyPair kp = new AesCbcKeyPair(key, iv);
		String dataJsonStr = JSON.toJSONString(kp);

		// 使用内置的 RSA 公钥, 加密秘钥对
		String pubKey = pubkey;

		String dataEncrypted = "";
		try {
			dataEncrypted = NdStringUtil.encryptRSA(dataJsonStr, pubKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加密后URL编码
		String dataUrlEncoded = "";
		try {
			dataUrlEncoded = URLEncoder.encode(dataEncrypted, "utf-8");
			// Info is URL-encoded too here, so both form fields arrive percent-encoded.
			infoStr = URLEncoder.encode(infoStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		reqData.FormData.put("Data", dataUrlEncoded);
		reqData.FormData.put("Info", infoStr);

		// post 请求
		SuccessResponse successResponse = PostAsyncByRSA(NdApiList.AccountLoginSass, reqData, url);

		LoginResponse response = null;
		// 处理返回信息
		if (successResponse.getCode() == 200000) {
			JSONObject jsonObject = JSONObject.parseObject(successResponse.getContent());
			// 返回数据 JSON 解析 Data 值, AESCBC 方式解密
			String data = jsonObject.getString("Data");
			String decodeContent = "";
			try {
				decodeContent = NdStringUtil.AESCBCDecrypt(data, key, iv);
			} catch (Exception e) {
				throw new NdException(e);
			}

			response = JSONObject.parseObject(decodeContent, LoginResponse.class);
		} else {
			ExceptionHelper.throwOut(successResponse);
		}

		return response;
	}

	/**
	 * Sends a GET with no parameters and wraps the raw content string in PingResponse without
	 * parsing or decrypting it.
	 */
	public PingResponse PingAsync() throws NdException {
		// get 请求
		SuccessResponse successResponse = GetAsync(NdApiList.AccountPing, null);
		PingResponse response = null;
		// 处理返回信息
		if (successResponse.getCode() == 200000) {
			response = new PingResponse(successResponse.getContent());
		} else {
			ExceptionHelper.throwOut(successResponse);
		}
		return response;
	}

	// 获取验证码信息
	public static VerificationCode Captchaimg(String url) throws Exception {
		// Appends "/getcaptchaimg" to the base url. A null result from sendGet becomes a null
		// return, and a reply without a "data" object makes the chained getString calls throw.
		Object object = HttpClientService.sendGet(url + "/getcaptchaimg", null);
		if (object == null) {
			return null;
		}
		String jsonString = object.toString();
		JSONObject jsonObject = JSONObject.parseObject(jsonString);

		VerificationCode verificationCode = new VerificationCode();
		verificationCode.setCaptchaid(jsonObject.getJSONObject("data").getString("CaptchaId"));// 验证码的 id
		verificationCode.setImgBase64(jsonObject.getJSONObject("data").getString("ImgBase64"));// 验证码base64

		return verificationCode;

	}

	// 账号密码登录
	public static VerificationCode Userlogin(String url, String account, String password, String CaptchaId,
			String captchavalue) throws Exception {
		// 参数说明：account 工号，pwd 密码内容
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
		urlParameters.add(new BasicNameValuePair("account", account));
		urlParameters.add(new BasicNameValuePair("pwd", password));
		urlParameters.add(new BasicNameValuePair("captchaId", CaptchaId));
		urlParameters.add(new BasicNameValuePair("captchavalue", captchavalue));

		// The JSON body carries account, password and captcha fields unencrypted; the form-style
		// urlParameters list above is not passed to the request.
		JSONObject jsonObjectparm = new JSONObject();
		jsonObjectparm.put("account", account);
		jsonObjectparm.put("pwd", password);
		jsonObjectparm.put("captchaId", CaptchaId);
		jsonObjectparm.put("captchavalue", captchavalue);
		String transJson = jsonObjectparm.toString();

		Object object = HttpClientService.sendPostJson(url + "/bdcuser/userlogin", transJson);
		if (object == null) {
			return null;
		}
		String jsonString = object.toString();
		JSONObject jsonObject = JSONObject.parseObject(jsonString);

		VerificationCode verificationCode = new VerificationCode();
		// Reads only the first element of the "data" array; this overload does not check the reply
		// code, so an error reply without that array makes these lookups throw.
		verificationCode.setTenantName(jsonObject.getJSONArray("data").getJSONObject(0).getString("TenantName"));
		verificationCode.setTicket(jsonObject.getJSONArray("data").getJSONObject(0).getString("Ticket"));
		verificationCode.setCompanyName(jsonObject.getJSONArray("data").getJSONObject(0).getString("CompanyName"));
		verificationCode
				.setAppUrl((jsonObject.getJSONArray("data").getJSONObject(0).getString("AppUrl")));
		verificationCode.setStatus(jsonObject.getJSONArray("data").getJSONObject(0).getBoolean("Status"));
		verificationCode.setSiteName(jsonObject.getJSONArray("data").getJSONObject(0).getString("SiteName"));

		return verificationCode;

	}

	// 用户登录-带验证码
	public static VerificationCode Userlogin(LoginInfoSassImg loginInfoSassImg, String url) throws Exception {
		// Encrypted form of Userlogin: the LoginInfoSassImg payload is AES-encrypted and the key
		// pair RSA-encrypted with pubkey, and both fields are URL-encoded. They are then posted as
		// a JSON body rather than as form fields to the same "/bdcuser/userlogin" path.
		String transJson;
		// 生成本次请求随机密钥
		String key = NdStringUtil.getRandomString(16);
		String iv = NdStringUtil.getRandomString(16);
		String json = JSON.toJSONString(loginInfoSassImg);

		// 使用AES128加密登录信息
		String infoStr = "";
		try {
			infoStr = NdStringUtil.AESCBCEncrypt(json, key, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求数据
		RequestData reqData = new RequestData();
		// 填写此次请求AES密钥
		AesCbcKeyPair kp = new AesCbcKeyPair(key, iv);
		String dataJsonStr = JSON.toJSONString(kp);

		// 使用内置的 RSA 公钥, 加密秘钥对
		String pubKey = pubkey;
		String dataEncrypted = "";
		try {
			dataEncrypted = NdStringUtil.encryptRSA(dataJsonStr, pubKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加密后URL编码
		String dataUrlEncoded = "";
		try {
			dataUrlEncoded = URLEncoder.encode(dataEncrypted, "utf-8");
			infoStr = URLEncoder.encode(infoStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		JSONObject jsonObjectparm = new JSONObject();
		jsonObjectparm.put("Data", dataUrlEncoded);
		jsonObjectparm.put("Info", infoStr);
		// Data and Info, already percent-encoded, become string values of a JSON object, so the
		// server must both parse the JSON and URL-decode them.
		transJson = jsonObjectparm.toString();

		Object object = HttpClientService.sendPostJson(url + "/bdcuser/userlogin", transJson);
		if (object == null) {
			return null;
		}
		String jsonString = object.toString();
		JSONObject jsonObject = JSONObject.parseObject(jsonString);
		// The code is compared as the text "200", ignoring case; a reply with no "code" field
		// makes getString return null and this comparison throw.
		if (jsonObject.getString("code").equalsIgnoreCase("200")) {
			VerificationCode verificationCode = new VerificationCode();

			String datastring = jsonObject.getString("data");
			// The reply's data is URL-decoded before AES decryption, mirroring the encoding
			// applied to the outgoing fields.
			datastring = URLDecoder.decode(datastring, "utf-8");
			// 对返回的Data值进行AES128解密
			try {
				// A decryption failure is only printed, leaving datastring as the URL-decoded
				// ciphertext for the parse below.
				datastring = NdStringUtil.AESCBCDecrypt(datastring, key, iv);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The decrypted text must be a JSON array; only its first object fills the result.
			jsonObject = JSONObject.parseArray(datastring).getJSONObject(0);
			verificationCode.setTenantName(jsonObject.getString("TenantName"));
			verificationCode.setTicket(jsonObject.getString("Ticket"));
			verificationCode.setCompanyName(jsonObject.getString("CompanyName"));
			verificationCode.setAppUrl(jsonObject.getString("AppUrl"));
			verificationCode.setStatus(jsonObject.getBoolean("Status"));
			verificationCode.setSiteName(jsonObject.getString("SiteName"));

			return verificationCode;
		} else {
			VerificationCode verificationCode = new VerificationCode();
			// Failure is reported in the returned object rather than thrown: code -1 plus the
			// server's "message" text.
			verificationCode.setCode(-1);
			verificationCode.setMsg(jsonObject.getString("message"));
			return verificationCode;
		}
	}

	// 用户登录-不带验证码信息
	public static VerificationCode UserloginNoChapter(LoginInfoSassNoImg loginInfoSassImg, String url)
			throws Exception {
		// Identical to the encrypted Userlogin overload, including the pubkey, the
		// "/bdcuser/userlogin" path and the "200" check, except that the payload is a
		// LoginInfoSassNoImg without captcha data.
		String transJson;
		// 生成本次请求随机密钥
		String key = NdStringUtil.getRandomString(16);
		String iv = NdStringUtil.getRandomString(16);
		String json = JSON.toJSONString(loginInfoSassImg);

		// 使用AES128加密登录信息
		String infoStr = "";
		try {
			infoStr = NdStringUtil.AESCBCEncrypt(json, key, iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求数据
		RequestData reqData = new RequestData();
		// 填写此次请求AES密钥
		AesCbcKeyPair kp = new AesCbcKeyPair(key, iv);
		String dataJsonStr = JSON.toJSONString(kp);

		// 使用内置的 RSA 公钥, 加密秘钥对
		String pubKey = pubkey;
		String dataEncrypted = "";
		try {
			dataEncrypted = NdStringUtil.encryptRSA(dataJsonStr, pubKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加密后URL编码
		String dataUrlEncoded = "";
		try {
			dataUrlEncoded = URLEncoder.encode(dataEncrypted, "utf-8");
			infoStr = URLEncoder.encode(infoStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		JSONObject jsonObjectparm = new JSONObject();
		jsonObjectparm.put("Data", dataUrlEncoded);
		jsonObjectparm.put("Info", infoStr);
		transJson = jsonObjectparm.toString();


		// Posts to the same path as the captcha variant; the two differ only in the serialized
		// payload.
		Object object = HttpClientService.sendPostJson(url + "/bdcuser/userlogin", transJson);
		if (object == null) {
			return null;
		}
		String jsonString = object.toString();
		JSONObject jsonObject = JSONObject.parseObject(jsonString);
		if (jsonObject.getString("code").equalsIgnoreCase("200")) {
			VerificationCode verificationCode = new VerificationCode();

			String datastring = jsonObject.getString("data");
			datastring = URLDecoder.decode(datastring, "utf-8");
			// 对返回的Data值进行AES128解密
			try {
				datastring = NdStringUtil.AESCBCDecrypt(datastring, key, iv);

			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonObject = JSONObject.parseArray(datastring).getJSONObject(0);
			verificationCode.setTenantName(jsonObject.getString("TenantName"));
			verificationCode.setTicket(jsonObject.getString("Ticket"));
			verificationCode.setCompanyName(jsonObject.getString("CompanyName"));
			verificationCode.setAppUrl(jsonObject.getString("AppUrl"));
			verificationCode.setStatus(jsonObject.getBoolean("Status"));
			verificationCode.setSiteName(jsonObject.getString("SiteName"));

			return verificationCode;
		} else {
			VerificationCode verificationCode = new VerificationCode();
			verificationCode.setCode(-1);
			verificationCode.setMsg(jsonObject.getString("message"));
			return verificationCode;
		}

	}

	/**
	 * Unlike the login replies, the account info content is parsed directly as InfoResponse with
	 * no AES decryption.
	 */
	public InfoResponse InfoAsync() throws NdException {
		// get 请求
		SuccessResponse successResponse = GetAsync(NdApiList.AccountInfo, null);

		InfoResponse response = null;
		// 处理返回信息
		if (successResponse.getCode() == 200000) {
			response = JSONObject.parseObject(successResponse.getContent(), InfoResponse.class);
		} else {
			ExceptionHelper.throwOut(successResponse);
		}

		return response;
	}

	// 登出, 不检查返回结果
	public boolean LoginOutAsync() throws NdException {
		// get 请求
		GetAsync(NdApiList.AccountLogout, null);
		// Returns true whatever the response code is; only exceptions thrown by GetAsync itself
		// reach the caller.
		return true;
	}

}
