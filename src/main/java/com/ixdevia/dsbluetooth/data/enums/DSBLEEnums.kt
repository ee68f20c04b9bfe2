package com.ixdevia.dsbluetooth.data.enums

// The wire codes below are given by the code for alert type, hour system and vibration; the others
// are values of our own, used alike by the band stand-in.

enum class DSBLEAlertType(val type: Int) { near(0), medium(1), far(2) }

/**
 * Send type, not ordinal: they coincide here, but DSBLEVibrationType starts at 1, so they need
 * not.
 */
enum class DSBLEBrightType(val type: Int) { low(0), medium(1), high(2) }

enum class DSBLEDisplayType(val type: Int) { horizontal(0), vertical(1) }

enum class DSBLELanguageType(val type: Int) { english(0), chinese(1) }

enum class DSBLEPAIType(val type: Int) { off(0), on(1) }

enum class DSBLEUnitType(val type: Int) { metric(0), imperial(1) }

enum class DSBLEGender(val type: Int) { male(0), female(1) }

enum class DSBLEHeartRateType(val type: Int) { test(0), sport(1), monitor(2) }

/** The text protocol sends 0 for 12-hour and 1 for 24-hour time. */
enum class DSBLEHourSystemType(val type: Int) { Hour12(0), Hour24(1) }

enum class DSBLEOTAFileType(val con: Byte) { Firmware(0) }

enum class DSBLEPAIValueType(val type: Int) { low(0) }

/** The app stores push types by ordinal, so new constants go at the end. */
enum class DSBLEPushType {
    phone, sms, whatsapp, skype, wechat, qq, twitter, gmail, line, instagram, hike, messsenger,
    facebook, email, hangout, snapchat, calendar
}

/**
 * No codes: only the constant or its ordinal tells a scale type.
 */
enum class DSBLEScalesType { fat, body, baby, kitchen, other }

enum class DSBLEShoeStepType(val type: Int) { other(0) }

enum class DSBLESleepBlockType(val type: Int) { start(0), end(1) }

/**
 * No type code, unlike DSBLESleepValueType; its ordinal is its only number.
 */
enum class DSBLESleepType { light, deep, awake }

/**
 * A code outside 0 to 5 matches no constant.
 */
enum class DSBLESleepValueType(val type: Int) { none(0), wake(1), light(2), deep(3), walk(4), run(5) }

enum class DSBLESportState(val type: Int) { stop(0), start(1) }

enum class DSBLESportType(val type: Int) { Normal(0) }

enum class DSBLESyncSportType(val type: Int) { start(0) }

/** On is sent as the type digit and off as 0, so no type is 0. */
enum class DSBLEVibrationType(val type: Int) { low(1), middle(2) }
