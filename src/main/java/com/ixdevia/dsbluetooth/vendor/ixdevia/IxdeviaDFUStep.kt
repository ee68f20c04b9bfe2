package com.ixdevia.dsbluetooth.vendor.ixdevia

/** Steps of the update over the own "DS" frames: announce, send the file, reboot. */
enum class IxdeviaDFUStep { none, start, sendFile, reboot, success }
