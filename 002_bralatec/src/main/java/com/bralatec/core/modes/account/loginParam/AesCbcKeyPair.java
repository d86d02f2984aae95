/*
 * Carries two strings, k and i, that fastjson writes under the keys "K" and "I". The only
 * constructor takes both values, so the class has no no-argument constructor.
 */
package com.bralatec.core.modes.account.loginParam;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralatec.core.modes.base.NdBaseMode;

public class AesCbcKeyPair extends NdBaseMode {
	private String k;
	private String i;

	public AesCbcKeyPair(String k,String i) {
		this.k = k;
		this.i = i;
	}

	@JSONField(name = "I")
	public String getI() {
		return i;
	}

	@JSONField(name = "K")
	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public void setI(String i) {
		this.i = i;
	}
}
