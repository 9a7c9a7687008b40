/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding. The ciphertext is then written out by
 * a hand-written Base64-style encoder driven by the 64-entry character table. The output is
 * grouped with a space after every 60 characters.
 */
package com.jalmetix.adgallery;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesBase64Encoder {
    private static byte[] iv = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08  };
    private static final char[] alphabet = { 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6A, 0x6B, 0x6C, 0x6D, 0x6E, 0x6F, 0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7A, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x2B, 0x2F };

    /**
     * Both content and key become bytes in the platform default charset. PKCS5 padding rounds the
     * ciphertext up to the next multiple of 8 bytes, so 5 content bytes give 8 and 8 give 16.
     */
    public static String desEncryptBase64(String content, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec desKey = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey, ivSpec);
        byte[] encryptedData = cipher.doFinal(content.getBytes());
        return base64Encode(encryptedData);
    }

    private static String base64Encode(byte[] in) {
        int iLen = in.length;
        StringBuffer out = new StringBuffer(iLen * 3 / 2);
        int lineCount = 0;
        int ip = 0;
        // Consumes whole 3-byte groups, each packed into a 24-bit int and split into four 6-bit
        // table indexes. For 8 input bytes the loop stops at ip 6, leaving 2 bytes for the tail.
        for(int linePack = iLen - 3; ip <= linePack; ) {
            int i1 = (in[ip++] & 0xFF) << 16 | (in[ip++] & 0xFF) << 8 | in[ip++] & 0xFF;
            out.append(alphabet[i1 >> 18 & 0x3F]);
            out.append(alphabet[i1 >> 12 & 0x3F]);
            out.append(alphabet[i1 >> 6 & 0x3F]);
            out.append(alphabet[i1 & 0x3F]);
            // a space after every 15 groups of four characters
            if(lineCount >= 14) {
                lineCount = 0;
                out.append(" ");
            } else {
                lineCount++;
            }
        }

        // After the loop 0, 1 or 2 bytes remain. Two give three characters and "=", one gives two
        // characters and "==", and none adds nothing.
        if(ip == iLen - 2) {
            int i11 = (in[ip] & 0xFF) << 16 | (in[ip + 1] & 0xFF) << 8;
            out.append(alphabet[i11 >> 18 & 0x3F]);
            out.append(alphabet[i11 >> 12 & 0x3F]);
            out.append(alphabet[i11 >> 6 & 0x3F]);
            out.append("=");
        } else if(ip == iLen - 1) {
            int i12 = (in[ip] & 0xFF) << 16;
            out.append(alphabet[i12 >> 18 & 0x3F]);
            out.append(alphabet[i12 >> 12 & 0x3F]);
            out.append("==");
        }

        return out.toString();
    }
}
