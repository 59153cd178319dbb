package com.mobile.androidapprecharge;

public class ApiConfig {
    // The web API's base address, ending in '/'; a setting, this machine by default
    public static String baseUrl = "http://localhost:8080/";
}
