package com.obvelix.three.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A UUID that stays the same for the device: made from ANDROID_ID, or at random when the device
 * has none, and saved under "device_id".
 */
public class DeviceUuidFactory {
    private static final String DEVICE_ID = "device_id";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        String saved = PreferenceUtil.getString(context, DEVICE_ID);
        // A saved value always wins, so the id survives ANDROID_ID changes until app data is
        // cleared.
        if (TextUtils.isEmpty(saved)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Name-based UUID: the same ANDROID_ID always gives the same id, while the random one
            // exists only once saved.
            saved = (TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString();
            PreferenceUtil.putString(context, DEVICE_ID, saved);
        }
        // Throws IllegalArgumentException when the saved text isn't a UUID.
        uuid = UUID.fromString(saved);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
