/*
 * Signs HTTP bodies and checks those signatures, using a digest or HMAC over the body, the key,
 * the body length and a millisecond timestamp. digesterBodyContent builds the signature.
 * digesterResponseContent uses it to attach the sign and timestamp headers to an outgoing servlet
 * response. checkRequestDigest and checkResponseDigest read those same two headers from an
 * incoming request or an Apache HttpClient response, reject timestamps more than ten minutes from
 * the local clock, and recompute the signature to compare it. Both sides must use the same
 * algorithm name and key.
 */
package com.zennomex.hap.intergration.util;

import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.Digester;
import cn.hutool.crypto.digest.HMac;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现对请求报文及返回报文的签名与验签操作
 */
public class DigesterUtils {
    public static final Logger logger = LoggerFactory.getLogger(DigesterUtils.class);

    /**
     * Header names shared by the signing side and both checking methods, so they must match on
     * every party.
     */
    public static final String DIGESTER_SIGN_HEADER = "Gateway-Sign";

    public static final String DIGESTER_TIMESTAMP_HEADER = "Gateway-Timestamp";

    /**
     * 负责对内容及秘钥进行签名算法，主要是指定的摘要算法，如果以Hmac开头是指hamc算法，
     * 报文可以是请求报文也可以是返回报文，
     * 返回十六进制的小写签名字符串
     *
     * @param digester 指定的签名算法
     * @param digesterKey 参与摘要的秘钥
     * @param body 必须包含的body内容
     * @param timestamp 需要进行摘要的时间戳
     * @return 返回十六进制的小写签名字符串
     */
    public static String digesterBodyContent(String digester, String digesterKey, String body, String timestamp) {

        // 拼接成用于摘要的内容
        String digestContent = StrUtil.format("{};{};{};{}",body, digesterKey, body.length(), timestamp);

        // For body "abc", key "k" and timestamp "1000", the signed text is "abc;k;3;1000"; the
        // length is the count of Java chars, and a null body throws here.
        String sign;
        // An algorithm name starting with "Hmac" takes the key twice, once inside the content and
        // once as the HMAC key; any other name only mixes the key into the content.
        if (digester.startsWith("Hmac")) {
            // 使用Hmac摘要算法
            HMac hMac = new HMac(digester, digesterKey.getBytes());
            sign = hMac.digestHex(digestContent);
        } else {
            // 其他的摘要算法
            Digester digesterObj = new Digester(digester);
            sign = digesterObj.digestHex(digestContent);
        }

        return sign;
    }

    /**
     * 在请求进来的过程中进行，主要是把相关的信息取出来
     *
     * @param request 请求
     * @param digester 请求的摘要方式
     * @param digesterKey 请求中的摘要所需要秘钥
     * @param body 所需要的body
     * @return 摘要是否一致
     */
    public static boolean checkRequestDigest(HttpServletRequest request, String digester, String digesterKey, String body) {
        // 从请求头中获取到相关的签名信息 时间戳信息
        String sign = request.getHeader(DIGESTER_SIGN_HEADER);
        // getHeader gives null for a missing header, which isBlank treats the same as an empty
        // value.
        String timestamp = request.getHeader(DIGESTER_TIMESTAMP_HEADER);

        boolean checkSuccess = true;
        Long currentTimestamp = System.currentTimeMillis();
        if (StrUtil.isBlank(sign) || StrUtil.isBlank(timestamp)) {
            // 如果会空的话，就直接返回false
            checkSuccess = false;
        } else {

            boolean timestampInvalid;
            try {
                // The window runs ten minutes either way: with now 1,000,000 and header 400,000,
                // the gap is 600,000, which is not greater, so the request passes.
                timestampInvalid = Math.abs(currentTimestamp - Long.valueOf(timestamp)) > 10 * 60 * 1000;
            } catch (NumberFormatException e) {
                timestampInvalid = true;
            }
            if (timestampInvalid) {
                // 验证时间戳信息，如果间隔大于10分钟或格式不正确，就是有问题的话，直接返回就可以
                checkSuccess = false;
            } else {
                // 重新进行内容签名的验证
                String currentSign = digesterBodyContent(digester, digesterKey, body, timestamp);
                // digestHex yields lowercase hex, so the comparison ignores case to accept
                // uppercase signatures from callers.
                if (!sign.equalsIgnoreCase(currentSign)) {
                    checkSuccess = false;
                }
            }
        }

        // 记录log
        if (!checkSuccess) {
            // The failure log records the received sign, the received timestamp and the local
            // time, to help trace clock skew.
            logger.error("\u63a5\u53e3\u8c03\u7528\u65b9\u8bf7\u6c42\u7684\u5185\u5bb9\u7b7e\u540d\u6821\u9a8c\u5931\u8d25\uff01[header_sign#{}][header_timestamp#{}][system_timestamp#{}]", sign, timestamp, currentTimestamp);
        } else {
            logger.info("\u63a5\u53e3\u8c03\u7528\u65b9\u8bf7\u6c42\u7684\u5185\u5bb9\u7b7e\u540d\u6821\u9a8c\u6210\u529f\uff01");
        }

        // 返回请求是否的正确
        return  checkSuccess;
    }

    /**
     * 进行接口提供方返回内容的签名摘要验证，主要是在请求的过程中进行
     * @param response 相关的请求
     * @param digester 使用的签名摘要算法
     * @param digesterKey 参与摘要的秘钥
     * @param body 参与摘要验证的body
     * @return 响应内容的摘要签名是否正确
     */
    public static boolean checkResponseDigest(HttpResponse response, String digester, String digesterKey, String body) {

        // Names are matched case-sensitively, and if a header repeats, the last value wins.
        HeaderIterator headerIterator = response.headerIterator();
        // Empty defaults make a missing header fail the blank check below.
        String sign = "";
        String timestamp = "";
        while (headerIterator.hasNext()) {
            Header header = (Header) headerIterator.next();
            if (DIGESTER_SIGN_HEADER.equals(header.getName())) {
                sign = header.getValue();
            }
            if (DIGESTER_TIMESTAMP_HEADER.equals(header.getName())) {
                timestamp = header.getValue();
            }
        }
        boolean checkSuccess = true;
        if (StrUtil.isBlank(sign) || StrUtil.isBlank(timestamp)) {
            checkSuccess = false;
        } else {
            if (Math.abs(System.currentTimeMillis() - Long.valueOf(timestamp)) > 10 * 60 * 1000) {
                checkSuccess = false;
            } else {
                // 验证签名摘要信息
                String currentSign = digesterBodyContent(digester, digesterKey, body, timestamp);
                if (!sign.equalsIgnoreCase(currentSign)) {
                    checkSuccess = false;
                }
            }
        }

        // Only failures are logged here, unlike the request check, which also logs success.
        if (!checkSuccess) {
            logger.error("\u63a5\u53e3\u63d0\u4f9b\u65b9\u8fd4\u56de\u7684\u5185\u5bb9\u7b7e\u540d\u6821\u9a8c\u5931\u8d25\uff01[header_sign#{}][header_timestamp#{}][system_timestamp#{}]", sign, timestamp, System.currentTimeMillis());
        }

        return checkSuccess;
    }

    /**
     * 在接口提供方响应调用方的请求并能够返回相关的摘要信息，方便接口调用方进行验证
     * 需要使用自定义的请求头信息放置相关的摘要信息，进行统一的约定
     *
     * @param response 相关的用于响应的请求
     * @param digester 摘要算法
     * @param digesterKey 参与摘要验证的秘钥
     * @param body 需要摘要的body内容
     */
    public static void digesterResponseContent(HttpServletResponse response, String digester, String digesterKey, String body) {
        // A single timestamp is both signed and sent, so the receiver can rebuild exactly the same
        // content.
        String timestamp = System.currentTimeMillis() + "";

        String sign = digesterBodyContent(digester, digesterKey, body, timestamp);

        // 添加相关的摘要值，添加到响应的请求头当中
        response.addHeader(DIGESTER_SIGN_HEADER, sign);
        // addHeader appends rather than replaces, so calling this twice on one response leaves two
        // sign headers.
        response.addHeader(DIGESTER_TIMESTAMP_HEADER, timestamp);

    }


}
