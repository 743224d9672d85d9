// Stand-in for the Xiaomi push client (MiPush SDK), com.xiaomi.mipush.sdk.MiPushClient: registering gives a
// token (regId) computed from the app id, the package and the device's ANDROID_ID, with no server, and hands it
// to the app's PushMessageReceiver as the register command's result, through the broadcast the SDK uses.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String seed = appId + "/" + context.getPackageName() + "/"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            token = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(token);
        Intent result = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        result.putExtra(PushMessageReceiver.KEY_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS, arguments));
        context.sendBroadcast(result);
    }
}
