// Stand-in for Unity's player activity: Unity (a whole engine) is not rebuilt here. The content
// is one plain placeholder view where the game would draw.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View game = new View(this);
        game.setBackgroundColor(Color.rgb(30, 60, 120));
        setContentView(game);
    }
}
