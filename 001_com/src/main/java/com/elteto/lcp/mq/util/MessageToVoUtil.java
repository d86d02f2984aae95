/*
 * Turns RabbitMQ message bodies into RabbitMqVo objects, and converts Serializable values to and
 * from byte arrays. transferToVo first reads the body as UTF-8 JSON through Gson. Only if that
 * throws does it fall back to toObject, which deserializes the bytes as Java objects while
 * isAllowedClass vets every class name and proxy interface name. It then copies the resulting
 * bean's properties onto the vo. All methods are static and share no state beyond the logger.
 */
package com.elteto.lcp.mq.util;

import com.elteto.lcp.mq.vo.RabbitMqVo;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;

public class MessageToVoUtil {
    private static Logger log = LoggerFactory.getLogger(MessageToVoUtil.class);

    /**
     * Private constructor keeps the class static-only.
     */
    private MessageToVoUtil() {

    }

    /**
     * message转RabbitMqVo
     *
     * @param message
     * @return
     */
    public static RabbitMqVo transferToVo(Message message) {
        // Created up front so the fallback branch has a target for copyProperties; a successful
        // Gson parse replaces it.
        RabbitMqVo vo = new RabbitMqVo();
        try {
            String str = new String(message.getBody(), StandardCharsets.UTF_8);
            Gson gson = new Gson();
            vo = gson.fromJson(str, RabbitMqVo.class);
        } catch (Exception e) {
            try {
                Object obj = toObject(message.getBody());
                BeanUtils.copyProperties(vo, obj);
            } catch (Exception e1) {
                log.error(e1.getMessage());
            }
        }
        return vo;
    }

    /**
     * Serializable转byte数组
     *
     * @param value
     * @return
     */
    public static byte[] serialize(Serializable value) {
        // An IOException yields an empty array instead of an exception, so a length of 0 signals
        // failure to the caller.
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bao);
            oos.writeObject(value);
            oos.flush();
            oos.close();

            return bao.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * 数组缓存转Object
     *
     * @param bytes
     * @return
     */
    public static Object toObject(byte[] bytes) {
        Object object = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            // The anonymous subclass checks each class descriptor before it is resolved; a
            // rejected name raises InvalidClassException, which is an IOException, so the catch
            // below logs it and null is returned.
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not allowed");
                    }
                    return super.resolveClass(desc);
                }

                // A dynamic proxy is described by interface names rather than one class, so each
                // interface goes through the same check.
                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    for (String name : interfaces) {
                        if (!isAllowedClass(name)) {
                            throw new InvalidClassException(name, "class not allowed");
                        }
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            object = objectInputStream.readObject();
            byteArrayInputStream.close();
            objectInputStream.close();
        } catch (IOException e1) {
            log.error(e1.getMessage());
        } catch (ClassNotFoundException e2) {
            log.error(e2.getMessage());
        }
        return object;
    }

    /**
     * Allows a name by package prefix, unwrapping array names first: "[I" loses its bracket to
     * become "I", and length 1 means a primitive array, so it passes. "[[Ljava.lang.String;"
     * becomes "java.lang.String" and is then checked as a normal class.
     */
    private static boolean isAllowedClass(String name) {
        String n = name;
        if (n.startsWith("[")) {
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.math.")
                || n.startsWith("java.time.") || n.startsWith("java.sql.") || n.startsWith("cn.hutool.core.date.")
                || n.startsWith("com.elteto.lcp.") || n.startsWith("com.zennomex.hap.");
    }
}
