// Stand-in for vivo SDK's exit-dialog listener (not rebuilt).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();
    void onExitConfirm();
}
