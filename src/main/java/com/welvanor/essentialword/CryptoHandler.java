/*
 * The app's encodings for its server. encrypt makes the request token that the configuration
 * server checks: AES/CBC with PKCS5 padding, key and IV from R.string.encrypt_key and encrypt_iv,
 * Base64 without line breaks.
 *
 * decrypt stands where the app revealed values that it keeps hidden in its resources (the
 * configuration endpoint, R.string.my_url). Those hidden values and their decoder are not part of
 * this project: decrypt hands the stored text back as it stands.
 */
package com.welvanor.essentialword;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHandler {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static CryptoHandler mInstance;

    public static CryptoHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CryptoHandler();
        }
        return mInstance;
    }

    public String encrypt(String text, Context context) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        SecretKeySpec key = new SecretKeySpec(context.getString(R.string.encrypt_key).getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(context.getString(R.string.encrypt_iv).getBytes("UTF-8"));

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String text, Context context) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return text;
    }
}
