/*
 * Carries the text to translate, which BaiduTranslate sends as the q parameter.
 */
package com.fenneLin.baidutranslate;

public class TranslateRequest {
    // 待翻译语句
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
