// Stand-in for vivo SDK's start-up options (not rebuilt).
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    boolean passPrivacy;

    public void setPassPrivacy(boolean pass) { passPrivacy = pass; }
}
