/*
 * Serializable holder for an attached case's id and type, with plain getters and setters; being
 * Serializable lets it be put into an intent extra or a bundle.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import java.io.Serializable;

/**
 * 
 * 用来表示附带病例
 * 
 */
public class CaseBean implements Serializable {

    /**
     * 病例Id
     */
    private int caseId;

    /**
     * 病例类型
     */
    private int caseType;

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public int getCaseType() {
        return caseType;
    }

    public void setCaseType(int caseType) {
        this.caseType = caseType;
    }

}
