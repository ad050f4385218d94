/*
 * Holds one drug's id, name, standard, company and image path. It is Serializable because it sits
 * inside the Serializable QuestionDetailBean and is serialized along with it.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import java.io.Serializable;

/**
 * The drug a question is about.
 */
public class DrugInfo implements Serializable {
    private int id;
    private String drugName;
    private String standard;
    private String company;
    private String imagePath;

    public int getId() {
        return id;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getStandard() {
        return standard;
    }

    public String getCompany() {
        return company;
    }

    public String getImagePath() {
        return imagePath;
    }
}
