package com.talrinia.common;

// what the next save sends to the ranking server
class RankingSave$paraForSave {
    static String userId;
    static String password;
    static int mod;
    static int api;
    static String uid;
    static String countryEn;
    static String countryJa;
    static String countryZh;
}
