package com.lorbetec.aplipay;

/**
 * The answer of PayTask.pay, in the form "resultStatus={9000};memo={...};result={...}".
 * "9000" is paid, "8000" still being confirmed, any other status unpaid.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			int open = part.indexOf("={");
			if (open > 0 && part.substring(0, open).equals("resultStatus")) {
				resultStatus = part.substring(open + 2, part.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
