/*
 * Turns a SUOTA status into readable text. describe uses the status's ordinal to look up a number
 * in DialogStatusSwitch.statusMap, then switches on that number to pick a message.
 */
package com.ixdevia.dsbluetooth.vendor.dialog;

/**
 * Says what a SUOTA status means, through the case numbers of DialogStatusSwitch.
 */
public final class DialogStatusMessages {

    /**
     * The switch is keyed by the statusMap entry at the enum ordinal, not by the status's type
     * code. A null status throws before any lookup.
     */
    public static String describe(DialogStatus status) {
        switch (DialogStatusSwitch.statusMap[status.ordinal()]) {
            case 1: return "Update service started";
            case 2: return "Update completed";
            case 3: return "Update service exited";
            case 4: return "Image CRC error";
            case 5: return "Patch length error";
            case 6: return "External memory write error";
            case 7: return "Internal memory error";
            case 8: return "Invalid memory type";
            case 9: return "Application error";
            case 10: return "Image update started";
            case 11: return "Invalid image bank";
            case 12: return "Invalid image header";
            case 13: return "Invalid image size";
            case 14: return "Invalid product header";
            case 15: return "Same image";
            case 16: return "External memory read error";
            // Any number without a case here returns the constant's own name, for example
            // SAME_IMG_ERR.
            default: return status.name();
        }
    }
}
