package com.lorbetec.aplipay;

import android.util.Base64;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The shop's Alipay account (sent by the server) and the signed order string that PayTask.pay takes.
 */
public class AplipayConfig {
	private String PARTNER = "";
	private String SELLER = "";
	private String RSA_PRIVATE = "";
	private String RSA_PUBLIC = "";
	private String NOTIFY_URL = "";

	public void setPARTNER(String partner, String seller, String rsaPrivate, String rsaPublic, String notifyUrl) {
		PARTNER = partner;
		SELLER = seller;
		RSA_PRIVATE = rsaPrivate;
		RSA_PUBLIC = rsaPublic;
		NOTIFY_URL = notifyUrl;
	}

	/**
	 * The order string for an order id, what is paid for ("order", a recharge...) and the amount,
	 * signed with the shop's private key.
	 */
	public String OrderStr(String orderId, String subject, String totalFee) {
		String orderInfo = "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + subject + "\""
				+ "&total_fee=\"" + totalFee + "\""
				+ "&notify_url=\"" + NOTIFY_URL + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		return orderInfo + "&sign=\"" + sign(orderInfo) + "\"&sign_type=\"RSA\"";
	}

	/** SHA1 with RSA over the order, Base64 and URL encoded; empty when the key is unusable. */
	private String sign(String content) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT))));
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		}
	}
}
