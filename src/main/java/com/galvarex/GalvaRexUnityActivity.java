package com.galvarex;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity activity. It hands activity results to the store, which ends the purchase
 * flow with them.
 */
public class GalvaRexUnityActivity extends UnityPlayerActivity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidStore.OnActivityResult(requestCode, resultCode, data);
    }
}
