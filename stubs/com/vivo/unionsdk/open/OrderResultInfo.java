// Stand-in for vivo SDK's pay result (not rebuilt).
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    public final String cpOrderNo;
    public final String transNo;
    public final String amount;

    OrderResultInfo(String cpOrderNo, String transNo, String amount) {
        this.cpOrderNo = cpOrderNo;
        this.transNo = transNo;
        this.amount = amount;
    }

    @Override
    public String toString() { return "cpOrderNo=" + cpOrderNo + ", transNo=" + transNo + ", amount=" + amount; }
}
