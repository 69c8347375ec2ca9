/*
 * Signs and verifies byte data with RSA over SHA-256, taking keys and signatures as Base64
 * strings.
 */
package com.sdk.common;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtil {
	private static final String ALGORITHM = "SHA256withRSA";

	// Base64 SHA256withRSA signature of data with a Base64 PKCS#8 key
	public static String sha256WithRsa(byte[] data, String privateKey) throws GeneralSecurityException {
		KeyFactory factory = KeyFactory.getInstance("RSA");
		Signature signature = Signature.getInstance(ALGORITHM);
		// The key is decoded with Base64.DEFAULT, so wrapped key text is accepted. A key that is
		// not valid PKCS#8 RSA throws a GeneralSecurityException.
		signature.initSign(factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
		signature.update(data);
		// NO_WRAP yields a single line with no newline, ready to put into a request field.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	// Whether the Base64 sign verifies data with a Base64 X.509 public key
	public static boolean verify(byte[] data, String publicKey, String sign) throws GeneralSecurityException {
		KeyFactory factory = KeyFactory.getInstance("RSA");
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initVerify(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
		signature.update(data);
		// A well-formed signature that does not match returns false, while a malformed public key
		// throws.
		return signature.verify(Base64.decode(sign, Base64.DEFAULT));
	}
}
