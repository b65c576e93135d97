package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

public class CommunityCommonUtil {
    /** Opens a user's home page; bundle carries "user_id". */
    public static void goToHomePage(Context context, String sign, Bundle bundle) {
        Go2Util.startDetailActivity(context, sign, "CommunityHomePage", null, bundle);
    }
}
