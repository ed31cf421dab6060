// Stand-in for the device identifier SDK, which can't be had here; see README.
// It answers at once. The OAID is the device's advertising id, made on first ask and kept, as the
// device's own service does; VAID and AAID are derived from it for the maker and for this app.
package com.bun.supplier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class IdentifierSdk {

    public static void init(final Context context, IIdentifierListener listener) {
        SharedPreferences store = context.getSharedPreferences("identifier_service", Context.MODE_PRIVATE);
        String kept = store.getString("oaid", null);
        if (kept == null) {
            kept = UUID.randomUUID().toString();
            store.edit().putString("oaid", kept).apply();
        }
        final String oaid = kept;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return UUID.nameUUIDFromBytes((Build.MANUFACTURER + oaid).getBytes()).toString();
            }

            @Override
            public String getAAID() {
                return UUID.nameUUIDFromBytes((context.getPackageName() + oaid).getBytes()).toString();
            }
        });
    }
}
