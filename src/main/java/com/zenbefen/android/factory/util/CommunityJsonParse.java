package com.zenbefen.android.factory.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.CommunityChatBean;

import java.util.ArrayList;

public class CommunityJsonParse {
    /** The rows of a chat from the server's JSON array; an unreadable array gives an empty list. */
    public static ArrayList<CommunityChatBean> getMessageList(String data) {
        try {
            ArrayList<CommunityChatBean> list = new Gson().fromJson(data, new TypeToken<ArrayList<CommunityChatBean>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
