// Stand-in for the GamePot SDK's activity, which cannot be had here: plain, with no SDK behind it.
package io.gamepot.unity.plugin;

import com.unity3d.player.UnityPlayerActivity;

public class GamePotSDKActivity extends UnityPlayerActivity {
}
