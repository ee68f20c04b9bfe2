package com.ixdevia.dsbluetooth.data.model

/** What one sync brought: steps, raw sleep records, sport sessions and heart rates. */
data class DSBLESyncData(
    val steps: List<DSBLEStepInfo> = emptyList(),
    val sleeps: List<DSBLESleepBlock> = emptyList(),
    val sports: List<DSBLESport2> = emptyList(),
    val heartratesAndBloodOxygens: List<DSBLEHeartrate> = emptyList(),
) : DSBLEObjectProtocol()
