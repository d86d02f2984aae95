/*
 * Connects to a message service in two ways. One is a SignalR hub that pushes file messages and
 * pings to a MessageListener. The other is plain HTTP calls that send, acknowledge, mark as read
 * and list messages. Every call builds the same Authorization header from the four constructor
 * values, and every URL starts from service. startSubscribeListener creates the hub connection
 * that stopSubscribe later stops, so start must come first.
 */
package com.bralatec.plugins.exchange.modes.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.microsoft.signalr.Action1;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.OnClosedCallback;
import com.bralatec.common.Message;
import com.bralatec.common.exception.NdException;
import com.bralatec.plugins.exchange.modes.message.base.MessageListener;
import com.bralatec.plugins.exchange.modes.message.jsonBean.base.MessageBase;
import com.bralatec.plugins.exchange.modes.responseBean.ResponseMessage;
import com.bralatec.plugins.exchange.util.SimpleHttpRequest;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubscribeClient {
    private String accessKey;
    private String secretKey;
    private String uuid;
    private String service;

    private HubConnection hubConnection;

    public SubscribeClient(String accessKey,String secretKey,String uuid,String service)
    {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.uuid = uuid;
        this.service = service;
    }

    /**
     * Joins the values with colons after "proxy ". For example, accessKey a, secretKey b and uuid
     * c give "proxy a:b:c".
     */
    private String getAuthorization(){
        return "proxy "+ accessKey +":" + secretKey +":"+uuid;
    }

    public void startSubscribeListener(MessageListener listener)
    {
        // The hub URL is service plus "/message", so a service value ending in a slash would give
        // a double slash.
        hubConnection = HubConnectionBuilder.create(service +"/message")
                .withHeader("Authorization",getAuthorization()).
                build();

        // Handlers are registered before start, so messages arriving as soon as the connection
        // opens already have a handler.
        hubConnection.on("ReceiveFileMessage", new Action1<String>() {
            @Override
            public void invoke(String message) {
                if (listener != null && message != null && !message.equals(""))
                {
                    Message msg = new Message();
                    msg.setCode(200001);
                    msg.setMsg("ReceiveFileMessage");

                    // The payload must be JSON with a MsgType. Only type 3 is parsed into a
                    // ResponseMessage as data. Other types reach the listener with code and text
                    // but no data.
                    JSONObject object = JSONObject.parseObject(message);
                    int MsgType = object.getInteger("MsgType");
                    if (MsgType == 3)
                    {
                        msg.setData(JSONObject.parseObject(message,ResponseMessage.class));
                    }
                    listener.callback(msg);
                }
            }
        },String.class);

        hubConnection.on("Ping", new Action1<String>() {
            @Override
            public void invoke(String message) {
                if (listener != null)
                {
                    // Pings are forwarded with code 200200 and the raw string as data.
                    Message msg = new Message();
                    msg.setCode(200200);
                    msg.setMsg("Ping");
                    msg.setData(message);
                    listener.callback(msg);
                }
            }
        },String.class);

        Completable completable = hubConnection.start();
        // Blocks the calling thread until the connection is open. If start fails, the error is
        // thrown here.
        completable.blockingAwait();
        ClosedCallback callback = new ClosedCallback();
        hubConnection.onClosed(callback);
    }

    public void stopSubscribe()
    {
        Completable stopCompletable = hubConnection.stop();
        stopCompletable.blockingAwait();
    }

    private class ClosedCallback  implements OnClosedCallback
    {
        public boolean stop = false;

        @Override
        public void invoke(Exception exception) {
            stop = true;
        }
    }

    /**
     * Serializes the message with fastjson and posts it to service plus "/api/message".
     */
    public void sendMessage(MessageBase message) throws NdException
    {
        String jstr = JSON.toJSONString(message);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization",getAuthorization());

        SimpleHttpRequest.sendPostWithJson(service +"/api/message",jstr,headers);
    }

    /**
     * Posts with no body and returns true whenever the call returns without throwing.
     */
    public boolean messageAck(int messageId) throws NdException
    {
        String path = "/api/message/" + messageId + "/ack";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization",getAuthorization());

        SimpleHttpRequest.sendPostWithJson(service +path,null,headers);
        return true;
    }

    public boolean messageRead(int messageId) throws NdException
    {
        String path = "/api/message/" + messageId + "/read";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization",getAuthorization());

        SimpleHttpRequest.sendPostWithJson(service +path,null,headers);
        return true;
    }

    public ArrayList<ResponseMessage> getMessageList(String targetId,int targetType,int offset,int limit) throws NdException
    {
        String path = "/api/messages?";
        // For example, offset 0, limit 20, targetId "abc" and targetType 1 give
        // "/api/messages?offset=0&limit=20&TargetId=abc&TargetType=1". A targetId of "0" or "" and
        // a negative targetType leave those filters out. targetId must not be null.
        path = path+"offset="+offset+"&limit="+limit;

        if (!targetId.equals("0"))
        {
            if (!targetId.equals(""))
            {
                path = path+"&TargetId="+targetId;
            }
        }

        if(targetType >= 0){
            path = path+"&TargetType="+targetType;
        }

        // The "[]" default means that an empty reply or a Code other than 0 returns an empty list.
        String data = "[]";

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization",getAuthorization());

        String rStr = SimpleHttpRequest.sendGet(service +path,headers);
        if (!rStr.equals(""))
        {
            JSONObject object = JSONObject.parseObject(rStr);
            int code = object.getInteger("Code");
            if (code == 0)
            {
                data = object.getString("Data");
            }
        }

        return (ArrayList<ResponseMessage>) JSONArray.parseArray(data,ResponseMessage.class);
    }

}
