/*
 * Parses JSON assets into two shared maps: devicesStore holds per-device protocol entries built as
 * DeviceData, and devicesList maps each listed device key to a DeviceInfo tagged with its
 * category. deviceDataLoader fills devicesStore by running loadData over seven fixed asset files
 * in turn. loadDevices reads one asset into devicesList. Neither map is cleared, so repeated or
 * overlapping loads merge and later puts replace earlier ones with the same key.
 */
package com.ixdevia.dsbluetooth.data

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONObject

/**
 * 设备数据提供
 */
object DeviceDataLoader {
    // 设备协议列表
    val devicesStore: HashMap<String, DeviceData> = HashMap<String, DeviceData>()
    // 设备列表
    val devicesList: HashMap<String, DeviceInfo> = HashMap<String, DeviceInfo>()

    /**
     * Reads the whole asset as UTF-8 text and adds one DeviceData per object under "Devices". Any
     * exception ends processing of that file, but entries already stored stay in devicesStore.
     */
    private fun loadData(context: Context, name: String) {
        try {
            val assetManager = context.assets
            val inputStream = assetManager.open(name)
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            val result = StringBuilder()
            var line: String?
            while ((bufferedReader.readLine().also { line = it }) != null) {
                // readLine drops line breaks, so the lines are joined with no separator.
                result.append(line)
            }
            bufferedReader.close()
            inputStreamReader.close()

            val json = result.toString()
            val obj = JSONObject(json)

            // Each key under "Devices" becomes the devicesStore key, which may differ from the
            // entry's deviceName field.
            obj.getJSONObject("Devices").keys().forEach {
                val device = obj.getJSONObject("Devices").get(it)
                // Entries whose value is not a JSON object are skipped without error.
                if (device is JSONObject) {
                    // getString and getJSONArray throw when a field is missing, so one incomplete
                    // device stops the rest of this file.
                    val deviceName = device.getString("deviceName")
                    val manuCode = device.getString("manuCode")
                    val deviceType = device.getString("deviceType")
                    val protocolName = device.getString("protocolName")
                    val parentDevice = device.getString("parentDevice")
                    val vendor = device.getString("vendor")
                    // LinkedHashMap keeps functions in array order; a repeated function name
                    // overwrites the earlier entry in place.
                    val functions = LinkedHashMap<String, FunctionData>()
                    val functionsArray = device.getJSONArray("functions")
                    for (index in 0 until functionsArray.length()) {
                        val functionStr = functionsArray.optString(index)
                        // Strings for which createFunction gives null, or a null function, add
                        // nothing.
                        FunctionData.createFunction(functionStr)?.let { functionData ->
                            FunctionData.createFunction(functionsArray.optString(index))?.function?.let { function ->
                                functions[function] = functionData
                            }
                        }
                    }
                    val exceptions = ArrayList<String>()
                    val exceptionsArray = device.getJSONArray("exceptions")
                    for (index in 0 until exceptionsArray.length()) {
                        val exceptionStr = exceptionsArray.optString(index)
                        exceptions.add(exceptionStr)
                    }

                    val deviceData = DeviceData(
                        deviceName = deviceName,
                        manuCode = manuCode,
                        deviceType = deviceType,
                        protocolName = protocolName,
                        parentDevice = parentDevice,
                        functions = functions,
                        exceptions = exceptions.toSet(),
                        vendor = vendor
                    )
                    devicesStore.put(it, deviceData)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Files load in this order, so a key present in two files keeps the later file's DeviceData.
     */
    internal fun deviceDataLoader(context: Context, name: String = "") {
        loadData(context, "DSBLEBandB.json")
        loadData(context, "DSBLEBandD.json")
        loadData(context, "DSBLEBandHW.json")
        loadData(context, "DSBLEBandN.json")
        loadData(context, "DSBLEScales.json")
        loadData(context, "DSBLEShoe.json")
        loadData(context, "DSBLETracker.json")
    }

    /**
     * Fills devicesList from the "Band", "Shoe", "Scales" and "Tracker" objects, in that order,
     * tagging each entry with its category. A key found in two categories keeps the later
     * category.
     */
    internal fun loadDevices(context: Context) {
        try {
            val assetManager = context.assets
            val inputStream = assetManager.open("DSBLEDevice.json")
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            val result = StringBuilder()
            var line: String?
            while ((bufferedReader.readLine().also { line = it }) != null) {
                result.append(line)
            }
            bufferedReader.close()
            inputStreamReader.close()

            val json = result.toString()
            val obj = JSONObject(json)

            obj.getJSONObject("Band").keys().forEach {
                val address = obj.getJSONObject("Band").get(it)
                // A non-string value throws ClassCastException, which the catch below absorbs,
                // leaving the remaining keys and categories unloaded.
                val deviceInfo = DeviceInfo("Band", address as String)
                devicesList.put(it, deviceInfo)
            }
            obj.getJSONObject("Shoe").keys().forEach {
                val address = obj.getJSONObject("Shoe").get(it)
                val deviceInfo = DeviceInfo("Shoe", address as String)
                devicesList.put(it, deviceInfo)
            }
            obj.getJSONObject("Scales").keys().forEach {
                val address = obj.getJSONObject("Scales").get(it)
                val deviceInfo = DeviceInfo("Scales", address as String)
                devicesList.put(it, deviceInfo)
            }
            obj.getJSONObject("Tracker").keys().forEach {
                val address = obj.getJSONObject("Tracker").get(it)
                val deviceInfo = DeviceInfo("Tracker", address as String)
                devicesList.put(it, deviceInfo)
            }
        } catch (e: Exception) {
            // A missing asset or category lands here and leaves devicesList partly filled.
            e.printStackTrace()
        }
    }
}
