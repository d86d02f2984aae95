/*
 * Holds one caller's credentials and app identity, which NdClient passes together with its
 * NdClientOptions to a request factory's Configure. Every field is public and also has a getter
 * and setter, so direct field access and the accessors read and write the same state. Only
 * clientVersion and ContentType start with values. The key, secret, UUID and app fields stay null,
 * and AppType stays 0, until they are set.
 */
package com.bralatec;

public class ApiBaseInfo {
	 public String UserAccessKey;
     public String UserSecretKey;
     public String ServerPublicKey;
     public String ClientUUID;
     public String AppKey;
     public String AppSecret;
     /**
      * A primitive, so an unset type reads as 0 rather than null.
      */
     public int AppType;
     public String clientVersion = "0.0.1";

     public String getClientVersion() {
         return clientVersion;
     }

     public void setClientVersion(String clientVersion) {
         this.clientVersion = clientVersion;
     }

     /**
      * Declared after the accessors but still initialised before any constructor body runs, so
      * every new instance starts with multipart/form-data.
      */
     public String ContentType = "multipart/form-data";

     /**
      * 用户授权码
      */
     public String getUserAccessKey() {
         return UserAccessKey;
     }

     public void setUserAccessKey(String userAccessKey) {
         UserAccessKey = userAccessKey;
     }

     /**
      * 用户秘钥
      */
     public String getUserSecretKey() {
         return UserSecretKey;
     }

     public void setUserSecretKey(String userSecretKey) {
         UserSecretKey = userSecretKey;
     }

     /**
      * 服务端公钥
      */
     public String getServerPublicKey() {
         return ServerPublicKey;
     }

     public void setServerPublicKey(String serverPublicKey) {
         ServerPublicKey = serverPublicKey;
     }

     /**
      * 设备id
      */
     public String getClientUUID() {
         return ClientUUID;
     }

     public void setClientUUID(String clientUUID) {
         ClientUUID = clientUUID;
     }

     /**
      * 应用标识 AppKey
      */
     public String getAppKey() {
         return AppKey;
     }

     public void setAppKey(String appKey) {
         AppKey = appKey;
     }

     /**
      * 应用秘钥 AppSecret
      */
     public String getAppSecret() {
         return AppSecret;
     }

     public void setAppSecret(String appSecret) {
         AppSecret = appSecret;
     }

     /**
      * 客户端类型
      */
     public int getAppType() {
         return AppType;
     }

     public void setAppType(int appType) {
         AppType = appType;
     }

     public String getContentType() {
         return ContentType;
     }

     public void setContentType(String contentType) {
         ContentType = contentType;
     }
}
