/*
 * Receives device identifiers from the supplier callback and stores the OAID, AAID and VAID in
 * preferences, under the zkOaid, zkAaid and zkVaid keys, through the application context it was
 * built with.
 */
package com.zk.chameleon.channel;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.zk.chameleon.channel.utils.PreferenceUtil;

class IdentifierListener implements IIdentifierListener {
    final ChannelProxyApplication application;

    IdentifierListener(ChannelProxyApplication application) {
        this.application = application;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier ids) {
        // isSupport is not consulted; whatever the three getters return is written.
        String OAID = ids.getOAID();
        String VAID = ids.getVAID();
        String AAID = ids.getAAID();
        PreferenceUtil.putString(application, "zkOaid", OAID);
        PreferenceUtil.putString(application, "zkAaid", AAID);
        PreferenceUtil.putString(application, "zkVaid", VAID);
    }
}
