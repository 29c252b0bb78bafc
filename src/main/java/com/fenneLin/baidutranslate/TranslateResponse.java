/*
 * Gson fills it from the service's JSON. isDone needs a result list and no error code, so a blank
 * instance is never done. Each result pairs a source line with its translation.
 */
package com.fenneLin.baidutranslate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 百度翻译的应答: trans_result on success, error_code on a refusal.
public class TranslateResponse {
    public static class TranslateResult {
        public String src;
        public String dst;
    }

    @SerializedName("trans_result")
    private List<TranslateResult> mTranslateResults;
    private String error_code;

    public List<TranslateResult> getmTranslateResults() {
        return mTranslateResults;
    }

    public boolean isDone() {
        return mTranslateResults != null && error_code == null;
    }
}
