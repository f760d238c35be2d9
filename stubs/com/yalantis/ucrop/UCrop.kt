// Stand-in for uCrop's UCrop request and its Options: the crop request travels as intent extras to UCropActivity,
// which crops for real. Cosmetic options are only kept in the options bundle.
package com.yalantis.ucrop

import android.content.Intent
import android.net.Uri
import android.os.Bundle

class UCrop private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withOptions(options: Options): UCrop = apply { extras.putAll(options.getOptionBundle()) }

    class Options {
        private val optionBundle = Bundle()

        fun getOptionBundle(): Bundle = optionBundle

        fun setCompressionQuality(compressQuality: Int) = optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, compressQuality)

        fun withMaxResultSize(width: Int, height: Int) {
            optionBundle.putInt(EXTRA_MAX_SIZE_X, width)
            optionBundle.putInt(EXTRA_MAX_SIZE_Y, height)
        }

        fun setToolbarTitle(text: String?) = optionBundle.putString("$PREFIX.ToolbarTitle", text)

        fun setFreeStyleCropEnabled(enable: Boolean) = optionBundle.putBoolean("$PREFIX.FreeStyleCrop", enable)

        fun setRootViewBackgroundColor(color: Int) = optionBundle.putInt("$PREFIX.RootViewBackgroundColor", color)

        fun setLogoColor(color: Int) = optionBundle.putInt("$PREFIX.LogoColor", color)

        fun setToolbarColor(color: Int) = optionBundle.putInt("$PREFIX.ToolbarColor", color)

        fun setStatusBarColor(color: Int) = optionBundle.putInt("$PREFIX.StatusBarColor", color)

        fun setActiveControlsWidgetColor(color: Int) = optionBundle.putInt("$PREFIX.ActiveControlsWidgetColor", color)
    }

    companion object {
        private const val PREFIX = "com.yalantis.ucrop"
        const val EXTRA_INPUT_URI = "$PREFIX.InputUri"
        const val EXTRA_OUTPUT_URI = "$PREFIX.OutputUri"
        const val EXTRA_ERROR = "$PREFIX.Error"
        const val EXTRA_COMPRESSION_QUALITY = "$PREFIX.CompressionQuality"
        const val EXTRA_MAX_SIZE_X = "$PREFIX.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "$PREFIX.MaxSizeY"
        const val RESULT_ERROR = 96

        @JvmStatic
        fun of(source: Uri, destination: Uri): UCrop = UCrop(source, destination)

        @Suppress("DEPRECATION")
        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
