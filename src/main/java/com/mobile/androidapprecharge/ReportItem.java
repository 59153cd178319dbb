package com.mobile.androidapprecharge;

// One entry of the transaction report's type spinner
public class ReportItem {
    private String userName;
    private String id;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
