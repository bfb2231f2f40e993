/*
 * Plugs Gson into Retrofit in both directions. For a response, the adapter for the declared type
 * reads the body's character stream, and use closes the body afterwards. For a request, the value
 * is written with toJson and wrapped in a JsonRequestBody. create builds the factory over a
 * default Gson.
 */
package com.garlaren.guanyun.platform.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Retrofit converter over Gson: a response body is read as the method's type, a request value is
 * written as a JsonRequestBody.
 */
class MyGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        @JvmStatic
        fun create(): MyGsonConverterFactory = MyGsonConverterFactory(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // The type adapter is looked up once when the converter is made, not on every call.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            body.use { adapter.read(gson.newJsonReader(it.charStream())) }
        }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        // The cast to TypeAdapter<Any?> lets the lambda call toJson on a value typed Any?.
        @Suppress("UNCHECKED_CAST")
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<Any?>
        return Converter<Any?, RequestBody> { value -> JsonRequestBody(adapter.toJson(value)) }
    }
}
