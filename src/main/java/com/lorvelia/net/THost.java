package com.lorvelia.net;

/**
 * The API host that requests built without a URL of their own go to.
 */
public class THost {

    public static String HOST = "http://mobileapi.homedesign.example/index.php";
}
