/*
 * Lists the SIM operators. getName turns CMCC, CUCC and CTCC into two-letter codes and every other
 * value into an empty string.
 */
package app.auth.common;

/** SIM 卡所属运营商 */
public enum OperatorType {
    UNKNOW, NOSIM, CMCC, CUCC, CTCC;

    public static String getName(OperatorType type) {
        switch (type) {
            case CMCC: return "CM";
            case CUCC: return "CU";
            case CTCC: return "CT";
            default: return "";
        }
    }
}
