/*
 * Checks whether the device's Android KeyChain holds a private key that matches an RSA public key
 * shipped as a raw app resource. run loads the private key by alias and the public key from the
 * resource, signs a fixed string with the private key, verifies that signature with the public
 * key, and passes the boolean to the proxy's OnStatusRefreshed. Each helper catches its checked
 * exceptions, prints them, and returns null or false, so run sends no callback when either key
 * could not be loaded and sends false when signing or verifying fails. refreshStatus works
 * separately: it looks up a fixed alias through Unity's current activity and opens the system key
 * chooser when that lookup yields no key.
 */
package com.bramerix.authentication;

import android.app.Activity;
import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class AndroidDeviceAuthenticator implements Runnable, KeyChainAliasCallback
{
	/**
	 * Alias passed to KeyChain in run; set only by the constructor.
	 */
	private String mAlias = null;
	/**
	 * Raw resource ID of the X.509-encoded RSA public key; zero passes the constructor check
	 * because only negative values are rejected.
	 */
	private int mPublicKeyResId = 0;
	
	private Context mContext = null;
	/**
	 * May be null, since the constructor does not check it; run then still computes the result but
	 * reports it to no one.
	 */
	private AndroidDeviceAuthenticatorProxy mProxy = null;
	
	/**
	 * Rejects a null context, a null alias and a negative resource ID; proxy is stored as given.
	 */
	public AndroidDeviceAuthenticator(Context context, AndroidDeviceAuthenticatorProxy proxy, String alias, int publicKeyResID) throws IllegalArgumentException
    {
        if (context == null)
            throw new IllegalArgumentException("context is null.");
        
        if (alias == null)
            throw new IllegalArgumentException("alias is null.");
        
        if (publicKeyResID < 0)
            throw new IllegalArgumentException("publicKeyResId < 0.");
        
        mAlias = alias;
        mContext = context;
        mProxy = proxy;
        mPublicKeyResId = publicKeyResID;
    }
	
	// Alias selection callback; the chosen alias is not used.
	@Override
	public void alias(String alias)
    {
        
    }
	
	/**
	 * Returns null when KeyChain throws, so callers must treat null as "no usable key". Android
	 * rejects KeyChain.getPrivateKey on the main thread because the call can block, so callers
	 * such as run need a worker thread.
	 */
	private static PrivateKey getPrivateKey(Context context, String alias) throws IllegalArgumentException
    {
        if (context == null)
            throw new IllegalArgumentException("context is null.");
        
        if (alias == null)
            throw new IllegalArgumentException("alias is null.");
        
        PrivateKey privateKey = null;
        
        try
        {
            privateKey = KeyChain.getPrivateKey(context, alias);
        }
        catch (KeyChainException exception)
        {
            exception.printStackTrace();
        }
        catch (InterruptedException exception)
        {
            exception.printStackTrace();
        }
        
        return privateKey;
    }
	
	/**
	 * Parses the resource bytes as an X.509 SubjectPublicKeyInfo for the RSA algorithm; returns
	 * null if the factory is unavailable or the bytes are not a valid key.
	 */
	private static PublicKey getPublicKey(Context context, int resID) throws IllegalArgumentException
    {
        if (context == null)
            throw new IllegalArgumentException("context is null.");
        
        if (resID < 0)
            throw new IllegalArgumentException("resID < 0.");
        
        PublicKey publicKey = null;
        
        byte[] keyInBytes = AndroidDeviceAuthenticator.readRawResource(context, resID);
        
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyInBytes);
        
        KeyFactory keyFactory = null;
        
        try
        {
            keyFactory = KeyFactory.getInstance("RSA");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        
        if (keyFactory != null)
        {
            try
            {
                publicKey = keyFactory.generatePublic(keySpec);
            }
            catch (InvalidKeySpecException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }
        
        return publicKey;
    }
	
	/**
	 * Reads the whole resource into memory in 16 KiB chunks; for example, a 20000-byte resource is
	 * read as 16384 bytes, then 3616, then end of stream (-1).
	 */
	private static byte[] readRawResource(Context context, int resID) throws IllegalArgumentException
    {
        if (context == null)
            throw new IllegalArgumentException("context is null.");
        
        if (resID < 0)
            throw new IllegalArgumentException("resID < 0.");
        
        byte[] buffer = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[16 * 1024];
        int bytesRead;

        // try-with-resources closes the stream on both success and IOException; an unknown
        // resource ID makes openRawResource throw Resources.NotFoundException, which this method
        // does not catch.
        try (InputStream inputStream = context.getResources().openRawResource(resID))
        {
            while ((bytesRead = inputStream.read(bytes, 0, bytes.length)) != -1)
                byteArrayOutputStream.write(bytes, 0, bytesRead);
            
            // Set only after the loop reaches end of stream, so an IOException mid-read returns
            // null rather than partial bytes.
            buffer = byteArrayOutputStream.toByteArray();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
        
        return buffer;
    }
	
	private void setProxy(AndroidDeviceAuthenticatorProxy proxy)
    {
        mProxy = proxy;
    }
	
	/**
	 * Signs the string's bytes in the platform default charset with SHA256withRSA; returns null if
	 * the algorithm is missing or signing throws.
	 */
	private static byte[] sign(PrivateKey privateKey, String value) throws IllegalArgumentException
    {
        
	    if (privateKey == null)
            throw new IllegalArgumentException("privateKey is null.");
        
        if (value == null)
            throw new IllegalArgumentException("value is null.");
        
        byte[] valueSignature = null;
        Signature signature = null;
        
        try
        {
            signature = Signature.getInstance(SIGNATURE_FORMAT);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        
        if (signature != null)
        {
            try
            {
                signature.initSign(privateKey);
            }
            catch (InvalidKeyException e)
            {
                e.printStackTrace();
            }
            
            try
            {
                signature.update(value.getBytes());
            }
            catch (SignatureException e)
            {
                e.printStackTrace();
            }
            
            try
            {
                valueSignature = signature.sign();
            }
            catch (SignatureException e)
            {
                e.printStackTrace();
            }
        }
        
        return valueSignature;
    }
	
	/**
	 * Used by both sign and verify, so a signature produced in sign can verify here.
	 */
	private static final String SIGNATURE_FORMAT = "SHA256withRSA";

    /**
     * Result starts false and becomes true only when Signature.verify accepts the signature, so
     * any caught exception along the way yields false.
     */
    private static boolean verify(PublicKey publicKey, String value, byte[] valueSignature) throws IllegalArgumentException
    {
        
        if (publicKey == null)
            throw new IllegalArgumentException("publicKey is null.");
        
        if (value == null)
            throw new IllegalArgumentException("value is null.");
        
        if (valueSignature == null)
            throw new IllegalArgumentException("valueSignature is null.");
        
        Signature signature = null;
        boolean result = false;
        
        try
        {
            signature = Signature.getInstance(SIGNATURE_FORMAT);
        }
        catch (NoSuchAlgorithmException exception)
        {
            exception.printStackTrace();
        }
        
        if (signature != null)
        {
            try
            {
                signature.initVerify(publicKey);
            }
            catch (InvalidKeyException exception)
            {
                exception.printStackTrace();
            }
            
            byte[] valueInBytes = null;
            
            try
            {
                // The signature is checked against the UTF-8 bytes of value.
                valueInBytes = value.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException exception)
            {
                exception.printStackTrace();
            }
            
            try
            {
                signature.update(valueInBytes);
            }
            catch (SignatureException exception)
            {
                exception.printStackTrace();
            }
            
            try
            {
                result = signature.verify(valueSignature);
            }
            catch (SignatureException exception)
            {
                exception.printStackTrace();
            }
        }
        
        return result;
    }
	
	/**
	 * Uses the fixed alias "budge" rather than mAlias; when no key is found under it, the system
	 * chooser opens with "budge" suggested, and the user's pick is delivered asynchronously to
	 * alias(String) on this object.
	 */
	public void refreshStatus()
	{
	    Activity activity = UnityPlayer.currentActivity;
	    PrivateKey privateKey = AndroidDeviceAuthenticator.getPrivateKey(activity, "budge");
	    
	    if (privateKey == null)
            KeyChain.choosePrivateKeyAlias(activity, this, null, null, null, "budge");
        else
            alias("budge");

	}
	
	/**
	 * Does nothing observable unless both keys load; both sign and verify use the same literal, so
	 * a matching key pair yields true.
	 */
	@Override
	public void run()
	{
	    PrivateKey privateKey = AndroidDeviceAuthenticator.getPrivateKey(mContext, mAlias);
        PublicKey publicKey = AndroidDeviceAuthenticator.getPublicKey(mContext, mPublicKeyResId);
    
        // Sign a fixed value with the device key and check it against the bundled public key.
        if (privateKey != null && publicKey != null)
        {
            byte[] sign = AndroidDeviceAuthenticator.sign(privateKey, "BUDGE");
            // The null check before verify keeps verify from throwing IllegalArgumentException
            // when signing failed; a null signature gives false instead.
            boolean result = sign != null && AndroidDeviceAuthenticator.verify(publicKey, "BUDGE", sign);
            
            if (mProxy != null)
                mProxy.OnStatusRefreshed(result);
        }
	}
}
