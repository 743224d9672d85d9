package com.bellevio.weather.broadcast;

import android.content.Context;
import android.content.Intent;

import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.model.PushTransferModel;
import com.bellevio.weather.mvp.ui.activity.WeatherRemindActivity;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

/**
 * The app's push receiver (registered with the push client in WeatherApplication.initSdks). The
 * register result's token is kept as "push_token", which WeatherIntentService sends to the backend
 * with the GPS city. A pass-through message replaces the stored PushTransferModel row and opens
 * WeatherRemindActivity, which shows that row; the message's extras carry type, iconUrl, targetPage,
 * url and autoDis.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (message.getResultCode() == ErrorCode.SUCCESS && !message.getCommandArguments().isEmpty()) {
            PreferenceHelper.putString(context, "push_token", message.getCommandArguments().get(0));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Map<String, String> extra = message.getExtra();
        PushTransferModel model = new PushTransferModel();
        model.setMsgId(message.getMessageId());
        model.setTitle(message.getTitle());
        model.setContent(message.getContent());
        model.setType(extra.get("type"));
        model.setIconUrl(extra.get("iconUrl"));
        model.setTargetPage(extra.get("targetPage"));
        model.setUrl(extra.get("url"));
        model.setAutoDis(extra.get("autoDis"));
        DbHelper.getInstance().deleteList(DbHelper.getInstance().queryAll(PushTransferModel.class));
        DbHelper.getInstance().save(model);

        Intent popup = new Intent(context, WeatherRemindActivity.class);
        popup.putExtra("src", "0");
        popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popup);
    }
}
