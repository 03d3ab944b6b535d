// Stand-in for Unity's player: there is no game here to hear the messages, so each one is logged
// under the tag "Unity" as object/method/message, for a run or a test to read.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "/" + method + "/" + message);
    }
}
