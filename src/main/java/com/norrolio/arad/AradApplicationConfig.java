/*
 * Holds the settings the application starts from as public mutable fields. The constructor fills
 * in defaults: preference and image cache folder names, a database named arad.db set through
 * FinalDb's DaoConfig, a new HttpConfig, and debugging off.
 */
package com.norrolio.arad;

import com.norrolio.arad.http.HttpConfig;

import net.tsz.afinal.FinalDb;

public class AradApplicationConfig {
    public String preferencesName;
    public FinalDb.DaoConfig daoConfig;
    public String imageCacheFolder;
    public HttpConfig httpConfig;
    public Boolean DEBUG;

    public AradApplicationConfig() {
        this.preferencesName = "arad_preference";
        this.daoConfig = new FinalDb.DaoConfig();
        this.daoConfig.setDbName("arad.db");
        this.imageCacheFolder = "aradCache";
        this.httpConfig = new HttpConfig();
        this.DEBUG = false;
    }
}
