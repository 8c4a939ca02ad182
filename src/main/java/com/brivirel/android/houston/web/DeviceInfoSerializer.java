/*
 * Turns a DeviceInfo into the same nine fields in two shapes: a Gson JsonObject through serialize,
 * and an OkHttp form builder through toFormBody. ConfigFetcher uses the form builder, adding
 * api_key before building the body. The platform field is always the literal "android".
 */
package com.brivirel.android.houston.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import okhttp3.FormBody;

class DeviceInfoSerializer implements JsonSerializer<DeviceInfo> {

    @Override
    public JsonElement serialize(DeviceInfo src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject json = new JsonObject();
        json.addProperty("bundle_id", src.getPackageName());
        json.addProperty("sdk_version", src.getSdkVersion());
        json.addProperty("platform", "android");
        json.addProperty("os_version", src.getOsVersion());
        json.addProperty("app_version", src.getVersionName());
        json.addProperty("device_model", src.getDeviceModel());
        json.addProperty("device_lang", src.getDeviceLang());
        json.addProperty("device_country", src.getDeviceCountry());
        // Gson's addProperty stores JsonNull for a null string, so a missing advertising id or
        // version appears as null here.
        json.addProperty("idfa", src.getAdvertisingId());
        return json;
    }
    
    FormBody.Builder toFormBody(DeviceInfo src) {
        // FormBody.Builder.add rejects null values, so a null versionName or advertisingId is
        // replaced by an empty string; the other fields get no such substitution.
        return new FormBody.Builder()
                .add("bundle_id", src.getPackageName())
                .add("sdk_version", src.getSdkVersion())
                .add("platform", "android")
                .add("os_version", src.getOsVersion())
                .add("app_version", src.getVersionName() == null ? "" : src.getVersionName())
                .add("device_model", src.getDeviceModel())
                .add("device_lang", src.getDeviceLang())
                .add("device_country", src.getDeviceCountry())
                .add("idfa", src.getAdvertisingId() == null ? "" : src.getAdvertisingId());
    }
}
