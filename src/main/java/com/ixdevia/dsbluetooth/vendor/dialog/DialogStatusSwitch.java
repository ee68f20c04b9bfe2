package com.ixdevia.dsbluetooth.vendor.dialog;

/**
 * Maps DialogStatus ordinals to switch case indices.
 */
public final class DialogStatusSwitch {
    /**
     * Sized from DialogStatus.values(). Any status not listed stays 0 and is handled by the
     * default branch.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus = new int[DialogStatus.values().length];

    static {
        // Cases 1..3 cover the start, completion and exit statuses. Cases 4..16 cover the error
        // and image statuses, and every value must match its case position in the reading switch.
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.SRV_STARTED.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.CMP_OK.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.SRV_EXIT.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.CRC_ERR.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.PATCH_LEN_ERR.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.EXT_MEM_WRITE_ERR.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.INT_MEM_ERR.ordinal()] = 7;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.INVAL_MEM_TYPE.ordinal()] = 8;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.APP_ERROR.ordinal()] = 9;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.IMG_STARTED.ordinal()] = 10;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.INVAL_IMG_BANK.ordinal()] = 11;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.INVAL_IMG_HDR.ordinal()] = 12;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.INVAL_IMG_SIZE.ordinal()] = 13;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.INVAL_PRODUCT_HDR.ordinal()] = 14;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.SAME_IMG_ERR.ordinal()] = 15;
        $SwitchMap$com$ixdevia$dsbluetooth$vendor$dialog$DialogStatus[DialogStatus.EXT_MEM_READ_ERR.ordinal()] = 16;
    }
}
