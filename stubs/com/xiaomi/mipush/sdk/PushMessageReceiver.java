// Stand-in for the Xiaomi push client (MiPush SDK), com.xiaomi.mipush.sdk.PushMessageReceiver: the base of the
// app's receiver, declared in the manifest for "com.xiaomi.mipush.RECEIVE_MESSAGE". A broadcast that carries a
// command result (from MiPushClient.registerPush) goes to onReceiveRegisterResult; any other is the push
// service delivering a pass-through message, which goes to onReceivePassThroughMessage. The message is the
// broadcast's string extras ("messageId", "title", "content", the rest into the extra map) or, when it has none
// (e.g. the start command's bare broadcast), the JSON object of the system property "mipush.message" with the
// same keys. The callbacks run at once on the receiving thread.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String KEY_COMMAND = "key_command";
    static final String MESSAGE_SETTING = "mipush.message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND);
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage();
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                message.put(key, value == null ? null : value.toString());
            }
        } else if (System.getProperty(MESSAGE_SETTING) != null) {
            try {
                JSONObject json = new JSONObject(System.getProperty(MESSAGE_SETTING));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    message.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(MESSAGE_SETTING + " is not a JSON object", e);
            }
        }
        onReceivePassThroughMessage(context, message);
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
