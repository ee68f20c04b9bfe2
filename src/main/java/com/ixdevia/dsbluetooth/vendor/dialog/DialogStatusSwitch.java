/*
 * Turns a DialogStatus constant into a case number through statusMap, indexed by ordinal. Sixteen
 * statuses are numbered 1 to 16 in the order they are assigned below, and any status not listed
 * reads as 0.
 */
package com.ixdevia.dsbluetooth.vendor.dialog;

/**
 * Maps DialogStatus ordinals to switch case indices.
 */
public final class DialogStatusSwitch {
    /**
     * Sized from values().length so an ordinal lookup cannot run past the end, even if the enum
     * gains constants; new ones would map to 0.
     */
    public static final int[] statusMap = new int[DialogStatus.values().length];

    static {
        statusMap[DialogStatus.SRV_STARTED.ordinal()] = 1;
        statusMap[DialogStatus.CMP_OK.ordinal()] = 2;
        statusMap[DialogStatus.SRV_EXIT.ordinal()] = 3;
        statusMap[DialogStatus.CRC_ERR.ordinal()] = 4;
        statusMap[DialogStatus.PATCH_LEN_ERR.ordinal()] = 5;
        statusMap[DialogStatus.EXT_MEM_WRITE_ERR.ordinal()] = 6;
        statusMap[DialogStatus.INT_MEM_ERR.ordinal()] = 7;
        statusMap[DialogStatus.INVAL_MEM_TYPE.ordinal()] = 8;
        statusMap[DialogStatus.APP_ERROR.ordinal()] = 9;
        // Numbering follows the constant named, not its ordinal, so IMG_STARTED gets 10 whatever
        // its position in DialogStatus.
        statusMap[DialogStatus.IMG_STARTED.ordinal()] = 10;
        statusMap[DialogStatus.INVAL_IMG_BANK.ordinal()] = 11;
        statusMap[DialogStatus.INVAL_IMG_HDR.ordinal()] = 12;
        statusMap[DialogStatus.INVAL_IMG_SIZE.ordinal()] = 13;
        statusMap[DialogStatus.INVAL_PRODUCT_HDR.ordinal()] = 14;
        statusMap[DialogStatus.SAME_IMG_ERR.ordinal()] = 15;
        statusMap[DialogStatus.EXT_MEM_READ_ERR.ordinal()] = 16;
    }
}
