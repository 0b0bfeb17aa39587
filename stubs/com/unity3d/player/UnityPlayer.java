package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Unity's player (the Unity engine is not part of this project). UnitySendMessage
 * delivers to the receiver registered for the game object's name, which plays the part of the
 * game object's script; a message to an unknown name is logged and dropped, as in Unity.
 */
public class UnityPlayer
{
    public interface MessageReceiver
    {
        void OnMessage(String method, String message);
    }

    public static Activity currentActivity;

    private static final Map<String, MessageReceiver> s_receivers = new HashMap<String, MessageReceiver>();

    public static void RegisterGameObject(String gameObjectName, MessageReceiver receiver)
    {
        s_receivers.put(gameObjectName, receiver);
    }

    public static void UnitySendMessage(String gameObjectName, String method, String message)
    {
        MessageReceiver receiver = s_receivers.get(gameObjectName);
        if (receiver == null)
        {
            Log.w("Unity", "SendMessage: object " + gameObjectName + " not found");
            return;
        }
        receiver.OnMessage(method, message);
    }
}
