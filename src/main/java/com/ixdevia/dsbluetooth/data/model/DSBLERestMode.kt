package com.ixdevia.dsbluetooth.data.model

/** 勿扰模式: set like the wrist-raise window, a switch and the time window it covers. */
typealias DSBLERestMode = DSBLEWristingTime
