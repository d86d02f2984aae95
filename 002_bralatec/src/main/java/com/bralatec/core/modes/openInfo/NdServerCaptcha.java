/*
 * Pairs a captcha id with its image as a Base64 string. The id is later passed back with the
 * answer, as in LoginInfoSassImg.
 */
package com.bralatec.core.modes.openInfo;

import com.bralatec.core.modes.base.NdBaseMode;

/**
 * A captcha image.
 */
public class NdServerCaptcha extends NdBaseMode {
    private String CaptchaId;
    private String ImgBase64;

    public String getCaptchaId() {
        return CaptchaId;
    }

    public void setCaptchaId(String captchaId) {
        CaptchaId = captchaId;
    }

    public String getImgBase64() {
        return ImgBase64;
    }

    public void setImgBase64(String imgBase64) {
        ImgBase64 = imgBase64;
    }
}
