/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding. The key is the bytes
 * of the text given to setkey, so setkey must be called before encrypt or decrypt.
 */
package com.valvario.frame.http.jcex;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key text.
 */
public class CryptorXDES {

    private byte[] key;

    public void setkey(String key) {
        // getBytes uses the platform default charset. DESKeySpec then reads the first 8 of these
        // bytes and throws when there are fewer.
        this.key = key.getBytes();
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher;
    }
}
