package com.ixdevia.dsbluetooth.vendor.dialog

/** Status codes of Dialog's SUOTA service, as its status characteristic notifies them. */
enum class DialogStatus(val type: Int) {
    /**
     * type is the byte the service sends. The codes skip 0x0A–0x0F, so look a status up by type,
     * not by ordinal.
     */
    SRV_STARTED(0x01),
    CMP_OK(0x02),
    SRV_EXIT(0x03),
    CRC_ERR(0x04),
    PATCH_LEN_ERR(0x05),
    EXT_MEM_WRITE_ERR(0x06),
    INT_MEM_ERR(0x07),
    INVAL_MEM_TYPE(0x08),
    APP_ERROR(0x09),
    IMG_STARTED(0x10),
    INVAL_IMG_BANK(0x11),
    INVAL_IMG_HDR(0x12),
    INVAL_IMG_SIZE(0x13),
    INVAL_PRODUCT_HDR(0x14),
    SAME_IMG_ERR(0x15),
    EXT_MEM_READ_ERR(0x16),
}

/** The image bank that SUOTA writes. */
enum class DialogMemBank(val type: Int) { _1(1) }

/** The memory SUOTA writes the image to: external SPI flash. */
enum class DialogMemType(val type: Int) { SU_OTA_SPI(0x13) }
