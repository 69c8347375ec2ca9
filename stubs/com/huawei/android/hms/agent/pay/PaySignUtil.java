// Stand-in for the HMS agent's pay signing: the request's non-null fields but "sign", sorted by
// name and joined as key=value&..., signed or verified with SHA256withRSA and Base64 keys.
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
	static String signContent(Object entity) throws IllegalAccessException {
		Map<String, Object> values = new TreeMap<String, Object>();
		for (Field field : entity.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("sign")) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(entity);
			if (value != null) {
				values.put(field.getName(), value);
			}
		}
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		return content.toString();
	}

	// null when the key can't be read
	public static String calculateSignString(Object request, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
			signature.update(signContent(request).getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	// false when the key or the sign can't be read
	public static boolean checkSign(Object result, String publicKey) {
		try {
			Field sign = result.getClass().getDeclaredField("sign");
			sign.setAccessible(true);
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			signature.update(signContent(result).getBytes("UTF-8"));
			return signature.verify(Base64.decode((String) sign.get(result), Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
