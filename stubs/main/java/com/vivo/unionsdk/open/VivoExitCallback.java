// Stand-in for Vivo's channel SDK (sign-in and billing), which can't be had here; see README.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
