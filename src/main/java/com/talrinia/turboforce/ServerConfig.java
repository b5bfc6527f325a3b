package com.talrinia.turboforce;

// the ranking server
public class ServerConfig {

    // setting: the ranking server's host, this machine
    public static String host = "http://localhost:8080";

    // game, user id, password, mod, score, api, country (en, ja, zh), uid, random
    public static String saveUrlFormat = host + "/ranking/save?game=%s&user=%s&pass=%s&mod=%d&score=%d&api=%d&en=%s&ja=%s&zh=%s&uid=%s&r=%d";
    // type, user id (blank for everyone)
    public static String rankingUrlFormat = host + "/ranking/list?type=%d&user=%s";

    public static String authUser = "";
    public static String authPassword = "";
}
