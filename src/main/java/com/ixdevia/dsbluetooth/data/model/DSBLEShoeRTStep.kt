package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.toInt

/** The shoe's live step count, a big-endian int of up to 4 bytes. */
data class DSBLEShoeRTStep(val step: Int) : DSBLEObjectProtocol() {

    companion object {
        /**
         * Null when empty or longer than 4 bytes, since an Int holds at most 4.
         */
        fun receiveData(data: List<Byte>, version: Int): DSBLEObjectProtocol? =
            if (data.isEmpty() || data.size > 4) null else DSBLEShoeRTStep(data.toByteArray().toInt())
    }
}
