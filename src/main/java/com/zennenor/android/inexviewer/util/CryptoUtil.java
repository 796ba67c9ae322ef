package com.zennenor.android.inexviewer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings with one AES key per app, stored hex encoded under "RAW_KEY" in
 * the private "CRYPTO_PREFS" preferences. Both directions read that same key, so text encrypted
 * here can only be decrypted on the same install.
 */
public class CryptoUtil
{
    /**
     * Encrypt a String with the key kept in the shared preferences (created by getOrCreateKey
     * when missing) and return it as a hex encoded string. decryptString (below) reverses it.
     *  
     * @param ctx      - ctx
     * @param seed     - the seed used when the key is first created
     * @param data     - the string to be encrypted
     * @return         - the hex encoded encrypted data
     */
    public static String encryptString(Context ctx, String seed, String data)
    	throws 	InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The seed only matters when no key is stored yet. Once a key exists, later seeds are
        // ignored.
        byte[] key = getOrCreateKey(ctx, seed.getBytes());      // Get the key that is saved for future use.
        // getBytes() here and new String() in decryptString both use the platform default charset.
        // Changing one side means changing the other.
        byte[] encrypted = encryptAes(key, data.getBytes());    // Encrypt the data
        String enc =  toHex(encrypted);                         // Return a hex representation
        return enc;
    }     
     
    /**
     * Turn a byte array into a hex string.
     * 
     * @param bytes - the bytes to be converted
     * @return      - the hex string
     */
    public static String toHex(byte[] bytes) 
    {
        String ret = "";
        // A null array gives the empty string rather than throwing.
        if (bytes == null) {
            return ret;
        }
        // Two hex characters per byte, so a 16 byte key becomes 32 characters.
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }
        ret = sb.toString();
        return ret;
    }


    /**
     * Take a hex encoded string and turn it back into the bytes.
     * 
     * @param hexString - a string of hex encoded bytes
     * @return          - a byte representation of the hexString
     */
    public static byte[] hexToBytes(String hexString) 
    {
        // An odd trailing character is dropped, so "ABC" gives one byte. A non-hex pair throws
        // NumberFormatException. "FF" parses to 255 and byteValue() turns it into -1.
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = (Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue());
        return result;
    }

    private static void appendHexByte(StringBuffer sb, byte b) 
    {
        final String HEX = "0123456789ABCDEF";
        // High nibble first. The mask is needed because b is sign-extended: for -1, b>>4 is still
        // -1, and &0x0f gives 15, so the output is "FF".
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }
    
    @SuppressLint("TrulyRandom")
	private static byte[] getOrCreateKey(Context ctx, byte[] seed) 
                    throws NoSuchAlgorithmException 
    {
        SharedPreferences secretPrefs = 
                        ctx.getSharedPreferences("CRYPTO_PREFS", Context.MODE_PRIVATE);
        byte[] raw;
        String rawKey = secretPrefs.getString("RAW_KEY", "");
        // An empty stored value means no key has been made yet.
        if (rawKey.length() != 0) { 
            raw =  hexToBytes(rawKey);
        }
        else {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(seed);
            // 128 bits gives a 16 byte key, stored as 32 hex characters.
            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            raw = skey.getEncoded();
            SharedPreferences.Editor editor = secretPrefs.edit();
            editor.putString("RAW_KEY", toHex(raw));
            // commit() writes before returning, so the next call finds the key.
            editor.commit();
        }
        return raw;
    }
    
    
	private static byte[] encryptAes(byte[] key, byte[] data) 
                throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
                    IllegalBlockSizeException, NoSuchPaddingException 
    {
        SecretKeySpec secret = new SecretKeySpec(key, "AES");
        // decryptAes must use this same transformation string and the same key bytes.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        byte[] encrypted = cipher.doFinal(data);
        return encrypted;        
    }    
   

    /**
     * Recover the plain text of a hex encoded string produced by encryptString.
     * 
     * @param ctx - ctx to get the right shared preferences to save the encryption key
     * @param seed - the seed used when the key is first created
     * @param data - a hex encoded encrypted string
     * @return - the plain text 
     * 
     *  
     * @throws NoSuchPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     */
    public static String decryptString(Context ctx, String seed, String data )
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
        	IllegalBlockSizeException, NoSuchPaddingException
    {
    	byte[] key = getOrCreateKey(ctx, seed.getBytes());      // Get the key that is saved for future use.
    	// data must be hex text from encryptString. A different key or altered bytes usually fail
    	// in doFinal with BadPaddingException.
    	byte[] encrypted = hexToBytes(data);					// Get the encrypted data into a byte array
    	byte[] decrypted = decryptAes(key, encrypted); 			// decrypt
        String clear = new String(decrypted);
    	return clear;        	
    }
    
    
    /**
     * Decrypt the byte array with the raw AES key.
     * 
     * @param rawKey - this is the raw key
     * @param data - the bytes to decrypt
     * @return - the decrypted bytes
     * @throws NoSuchPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws BadPaddingException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     */
    private static byte[] decryptAes(byte[] rawKey, byte[] data) 
                	throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
                    IllegalBlockSizeException, NoSuchPaddingException  
    {
        SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(data);        
        return decrypted;
    }
}
