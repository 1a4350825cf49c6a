/*
 * Holds numeric command codes as named int constants, plus two helpers that compute codes by
 * adding fixed bases and scaled arguments. Each helper logs its result through LogManager at error
 * level. The constants fall into 3101xx, 3110xx, 3400xx, 3500xx and 3600xx blocks. For operation
 * codes 0 to 99, buildBaseCode yields values in the 3110xx and 3111xx ranges, and buildFullCode
 * composes a code digit place by digit place. Neither helper reads or changes shared state.
 */
package com.renbenix.mainaplication.util;

import com.iii360.sup.common.utl.LogManager;

public class ORIBOCommandKey {
    public static final int commandCode310126 = 310126;
    public static final int commandCode310127 = 310127;
    public static final int commandCode310128 = 310128;
    public static final int commandCode310129 = 310129;
    public static final int commandCode310130 = 310130;
    public static final int commandCode310131 = 310131;
    public static final int commandCode310132 = 310132;
    public static final int commandCode310133 = 310133;
    public static final int commandCode310134 = 310134;
    /**
     * These twelve constants equal buildBaseCode(false, n) for n from 0 to 11; for example,
     * buildBaseCode(false, 7) returns 311007, which is commandCode311007.
     */
    public static final int commandCode311000 = 311000;
    public static final int commandCode311001 = 311001;
    public static final int commandCode311002 = 311002;
    public static final int commandCode311003 = 311003;
    public static final int commandCode311004 = 311004;
    public static final int commandCode311005 = 311005;
    public static final int commandCode311006 = 311006;
    public static final int commandCode311007 = 311007;
    public static final int commandCode311008 = 311008;
    public static final int commandCode311009 = 311009;
    public static final int commandCode311010 = 311010;
    public static final int commandCode311011 = 311011;

    public static final int commandCode340000 = 340000;
    public static final int commandCode340001 = 340001;
    public static final int commandCode340002 = 340002;
    public static final int commandCode340003 = 340003;
    public static final int commandCode340004 = 340004;
    /**
     * 310100 is declared inside the 3400xx block. The rest of the 3101xx run is split, with 310101
     * to 310125 in the block below and 310126 to 310134 at the top of the class.
     */
    public static final int commandCode310100 = 310100;
    public static final int commandCode340005 = 340005;
    public static final int commandCode340006 = 340006;
    public static final int commandCode340007 = 340007;
    public static final int commandCode340008 = 340008;
    public static final int commandCode340009 = 340009;

    public static final int commandCode350000 = 350000;
    public static final int commandCode350001 = 350001;
    public static final int commandCode350002 = 350002;
    public static final int commandCode350003 = 350003;
    public static final int commandCode350004 = 350004;
    public static final int commandCode350005 = 350005;
    public static final int commandCode350006 = 350006;

    public static final int commandCode360000 = 360000;
    public static final int commandCode360001 = 360001;
    public static final int commandCode360002 = 360002;
    public static final int commandCode360003 = 360003;
    public static final int commandCode360004 = 360004;
    public static final int commandCode360005 = 360005;
    public static final int commandCode360006 = 360006;
    public static final int commandCode360007 = 360007;
    public static final int commandCode360008 = 360008;

    public static final int commandCode310101 = 310101;
    public static final int commandCode310102 = 310102;
    public static final int commandCode310103 = 310103;
    public static final int commandCode310104 = 310104;
    public static final int commandCode310105 = 310105;
    public static final int commandCode310106 = 310106;
    public static final int commandCode310107 = 310107;
    public static final int commandCode310108 = 310108;
    public static final int commandCode310109 = 310109;
    public static final int commandCode310110 = 310110;
    public static final int commandCode310111 = 310111;
    public static final int commandCode310112 = 310112;
    public static final int commandCode310113 = 310113;
    public static final int commandCode310114 = 310114;
    public static final int commandCode310115 = 310115;
    public static final int commandCode310116 = 310116;
    public static final int commandCode310117 = 310117;
    public static final int commandCode310118 = 310118;
    public static final int commandCode310119 = 310119;
    public static final int commandCode310120 = 310120;
    public static final int commandCode310121 = 310121;
    public static final int commandCode310122 = 310122;
    public static final int commandCode310123 = 310123;
    public static final int commandCode310124 = 310124;
    public static final int commandCode310125 = 310125;

    /**
     * 基础BaseCode
     *
     * @param isControlFlag true:311100 false:311000
     * @param operationCode 加到基础值上的操作码
     */
    public static int buildBaseCode(boolean isControlFlag, int operationCode) {
        // Adds the operation code to one of two bases with no bounds check: (true, 5) gives 311105
        // and (false, 5) gives 311005. An operationCode of 100 or more under false lands in the
        // true range, so (false, 105) also gives 311105.
        int value = 0;
        if (isControlFlag) {
            value = 311100 + operationCode;
        }
        else {
            value = 311000 + operationCode;
        }
        LogManager.e("build basecode: " + value);
        return value;
    }

    /**
     * @param controlStyleCode true:400000 false:300000
     * @param controlFlag      乘以10000
     * @param operationCode    乘以1000
     * @param hasDegree        false时加100
     * @param value            限制在16-30之间
     */
    public static int buildFullCode(boolean controlStyleCode, int controlFlag, int operationCode, boolean hasDegree, int value) {
        // Each argument fills a decimal place: style in the hundred-thousands, controlFlag in the
        // ten-thousands, operationCode in the thousands, the degree flag in the hundreds and the
        // clamped value in the last two digits. For example, (true, 1, 2, false, 35) gives 400000
        // + 10000 + 2000 + 100 + 30 = 412130.
        int firstValue = 300000;
        if (controlStyleCode) {
            firstValue = 400000;
        }
        // The places stay separate only for controlFlag and operationCode from 0 to 9; larger
        // values carry over, so operationCode 10 adds 10000, the same as controlFlag 1.
        int secondValue = controlFlag * 10000;
        int thirdValue = operationCode * 1000;
        int forthValue = 0;
        if (!hasDegree) {
            forthValue = 100;
        }
        int fifthValue = value;
        // Clamping keeps the last two digits within 16 to 30, so 10 becomes 16 and 35 becomes 30,
        // and this part never spills into the hundreds place.
        if (fifthValue < 16) {
            fifthValue = 16;
        }
        else if(fifthValue > 30){
            fifthValue = 30;
        }
        int total = firstValue + secondValue + thirdValue + forthValue + fifthValue;
        // The message reads "build basecode" here as well, so log lines from both helpers share
        // one prefix.
        LogManager.e("build basecode: " + total);
        return total;
    }
}
