/*
 * Hashes the UTF-8 bytes of a string with MD5. Signum 1 keeps the digest positive, and %032x puts
 * back the leading zeros that BigInteger drops, so the text is always 32 characters long.
 */
package com.norranix.listenme.core;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//[注解]MD5加密，返回32位小写十六进制
public class MD5Util {
    public String getMD5(String str) {
        try {
            byte[] _md5 = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, _md5));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
