/*
 * Links a site and a task type, both held as numeric ids rather than objects, to the assets listed
 * for that pairing. getSiteTaskAssets returns the stored list itself.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

import java.util.List;

public class TaskSiteInstruction {
    private long id;
    private long site;
    private List<SiteTaskAsset> siteTaskAssets;
    private long taskType;

    public long getId() {
        return id;
    }

    public long getSite() {
        return site;
    }

    public List<SiteTaskAsset> getSiteTaskAssets() {
        return siteTaskAssets;
    }

    public long getTaskType() {
        return taskType;
    }
}
