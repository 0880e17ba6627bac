/*
 * Holds five build name strings, either from the running device through forThisDevice or from
 * values a caller passes in, and returns them unchanged through the getters. Any of them may be
 * null. Only toMap replaces null, with an empty string, and it keeps a fixed key order because it
 * uses a LinkedHashMap.
 */
package cz.dorvezo.libsoftphone.internal.service.device;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Names of the hardware this app runs on, as reported by the system build.
 */
public final class HardwareDeviceDescriptor {

    private final String mManufacturer;
    private final String mBrand;
    private final String mDevice;
    private final String mModel;
    private final String mProduct;

    public HardwareDeviceDescriptor(String manufacturer, String brand, String device, String model, String product) {
        mManufacturer = manufacturer;
        mBrand = brand;
        mDevice = device;
        mModel = model;
        mProduct = product;
    }

    @NonNull
    public static HardwareDeviceDescriptor forThisDevice() {
        // Build fields are read at call time. The argument order must match the constructor's
        // manufacturer, brand, device, model, product order, because all five are plain strings
        // and a swap would still compile.
        return new HardwareDeviceDescriptor(Build.MANUFACTURER, Build.BRAND, Build.DEVICE, Build.MODEL, Build.PRODUCT);
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getDevice() {
        return mDevice;
    }

    public String getModel() {
        return mModel;
    }

    public String getProduct() {
        return mProduct;
    }

    /**
     * The names keyed for reports, in a fixed order; a missing name is reported as an empty string.
     */
    @NonNull
    public Map<String, String> toMap() {
        // A new map is made on each call, so a caller may change it without affecting this object.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("manufacturer", orEmpty(mManufacturer));
        map.put("brand", orEmpty(mBrand));
        map.put("device", orEmpty(mDevice));
        map.put("model", orEmpty(mModel));
        map.put("product", orEmpty(mProduct));
        return map;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
