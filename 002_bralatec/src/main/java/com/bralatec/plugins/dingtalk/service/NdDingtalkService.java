/*
 * Logs a user in with a ticket and their credentials through an encrypted exchange. The login
 * details are AES-CBC encrypted with a fresh random key and IV, and that key pair is RSA-encrypted
 * with the server's public key. Both are sent with the ticket through PostAsync. The reply's Data
 * field is decrypted with the same key and IV and becomes a LoginResponse. Settings come from
 * RequestFactory, and error replies go to ExceptionHelper.
 */
package com.bralatec.plugins.dingtalk.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.ApiBaseInfo;
import com.bralatec.NdClientOptions;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.core.modes.account.LoginResponse;
import com.bralatec.core.modes.account.loginParam.AesCbcKeyPair;
import com.bralatec.core.modes.account.loginParam.DevInfo;
import com.bralatec.core.modes.account.loginParam.LoginInfo;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.dingtalk.NdDingtalkApiList;
import com.bralatec.utils.NdStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NdDingtalkService extends ApiServiceBase {

    public LoginResponse LoginByTicketAsync(String ticket, LoginServerDTO loginDto)  throws NdException
    {
        //登录
        String key = NdStringUtil.getRandomString(16);
        // The key and IV are 16 random characters each. They stay in local variables because the
        // reply can only be decrypted with this same pair, so every call has its own session pair.
        String iv = NdStringUtil.getRandomString(16);

        ApiBaseInfo baseInfo = RequestFactory.getConfigureBaseInfo();
        NdClientOptions ops = RequestFactory.getConfigureClientOptions();

        // The device info carries the client name, app type and app key, plus a hex HMAC-SHA1
        // computed from the client UUID and the app secret.
        DevInfo dinfo = new DevInfo(ops.getClientName(),baseInfo.getAppType(),baseInfo.getAppKey(), NdStringUtil.GetHmacSha1Hex(baseInfo.getClientUUID(), baseInfo.getAppSecret()));
        LoginInfo info = new LoginInfo(loginDto.getUserName(),loginDto.getPassword(),dinfo);

        String json = JSON.toJSONString(info);

        String infoStr = "";
        try {
            infoStr = NdStringUtil.AESCBCEncrypt(json,key,iv);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        RequestData reqData = new RequestData();
        // The key pair is turned into JSON and RSA-encrypted, so the server can recover key and IV
        // with its private key before reading Info.
        AesCbcKeyPair kp = new AesCbcKeyPair(key,iv);
        String dataJsonStr = JSON.toJSONString(kp);

        String pubKey = baseInfo.getServerPublicKey();

        String dataEncrypted = "";
        try
        {
            dataEncrypted = NdStringUtil.encryptRSA(dataJsonStr,pubKey);
        }
        catch (Exception e){
            throw new NdException(e);
        }
        //客户端对RSA加密结果进行urlEncode操作
        String dataUrlEncoded = "";
        try
        {
           dataUrlEncoded = URLEncoder.encode(dataEncrypted,"utf-8");
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Data carries the encrypted key pair, Info the encrypted login details, and Ticket goes
        // as given.
        reqData.FormData.put("Data",dataUrlEncoded);
        reqData.FormData.put("Info",infoStr);
        reqData.FormData.put("Ticket",ticket);

        SuccessResponse successResponse = PostAsync(NdDingtalkApiList.DingtalkAccountLogin, reqData);

        LoginResponse response = null;

        // Only code 200000 leads to decryption; any other code is passed to
        // ExceptionHelper.throwOut.
        if (successResponse.getCode() == 200000)
        {
            JSONObject jsonObject = JSONObject.parseObject(successResponse.getContent());
            String data = jsonObject.getString("Data");

            String decodeContent = "";
            try {
                decodeContent = NdStringUtil.AESCBCDecrypt(data,key,iv);
            }
            catch (Exception e)
            {
                throw new NdException(e);
            }

            // The decrypted text is JSON and maps straight onto LoginResponse.
            response = JSONObject.parseObject(decodeContent,LoginResponse.class);
        }
        else
        {
            ExceptionHelper.throwOut(successResponse);
        }
        return response;
    }
}
