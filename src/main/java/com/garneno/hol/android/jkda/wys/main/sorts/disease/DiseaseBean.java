package com.garneno.hol.android.jkda.wys.main.sorts.disease;

/**
 * A disease; a new bean (id 0) stands for none.
 */
public class DiseaseBean {
    /**
     * id 0 means none, and DiseaseSubmitTask sends 0 to clear the disease.
     */
    private int id;
    private String diseaseName;

    public int getId() {
        return id;
    }

    public String getDiseaseName() {
        return diseaseName;
    }
}
