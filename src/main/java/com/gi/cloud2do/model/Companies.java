package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Companies implements Serializable {

    private List<CompanyDetails> companies;

    public List<CompanyDetails> getCompanies() {
        return companies == null ? new ArrayList<CompanyDetails>() : companies;
    }

    public void setCompanies(List<CompanyDetails> companies) {
        this.companies = companies;
    }
}
