package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobCompetencies implements Serializable {

    private List<JobCompetency> jobCompetencies;

    public List<JobCompetency> getJobCompetencies() {
        return jobCompetencies == null ? new ArrayList<JobCompetency>() : jobCompetencies;
    }

    public void setJobCompetencies(List<JobCompetency> jobCompetencies) {
        this.jobCompetencies = jobCompetencies;
    }
}
