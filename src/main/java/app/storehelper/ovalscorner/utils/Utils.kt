/*
 * Gathers app-wide helpers in one singleton object: confirm dialogs, Firebase key cleanup, peso
 * currency formatting, EditText locking and validation, SharedPreferences access, Glide image
 * loading, a one-pass Firebase child-key rename, toasts and connectivity checks. Most helpers are
 * stateless and take the Context they need on each call. The only shared state is the
 * connectivityManager/networkCallback pair: checkNetworkConnectivity fills it and registers the
 * callback, and unregisterNetworkCallback releases it. Each registration replaces the held pair,
 * so unregisterNetworkCallback only removes the most recently registered callback.
 */
package app.storehelper.ovalscorner.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.text.InputType
import android.text.Spanned
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Suppresses the lint warning about the object keeping a system service (ConnectivityManager) in a
 * static field.
 */
@SuppressLint("StaticFieldLeak")

object Utils {
    const val USER_ID = "userId"
    const val USER_NAME_KEY = "userName"
    const val USER_NUMBER = "userNumber"
    const val IS_SIGNED_IN = "isSignedIn"
    const val DONT_ASK_AGAIN = "dontAskAgain"
    const val SELECTED_SENSITIVITY = "selectedSensitivity"
    const val HAS_BOOKING_ACCESS = "hasBookingAccess"
    const val USER_ADDRESS = "userAddress"
    const val ACCOUNT_PROVIDER = "accountProvider"
    const val CONTRIBUTE_IMAGE = "contributeImage"

    /**
     * Non-null only between checkNetworkConnectivity and unregisterNetworkCallback;
     * networkCallback below follows the same lifetime.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Every preference helper here reads and writes this single file, so all keys share one
     * namespace and clearAllSharedPreferences wipes them together.
     */
    private const val MY_PREF = "MyPreferences"

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(MY_PREF, Context.MODE_PRIVATE)
    }

    // Non-cancelable dialog; each button runs its optional action
    fun showMaterialDialog(
        context: Context, title: String?, msg: String?, strPositive: String,
        actionPositive: (() -> Unit)?, strNegative: String?,
        actionNegative: (() -> Unit)?, strNeutral: String?,
        actionNeutral: (() -> Unit)?) {

        // setCancelable(false) blocks back-press and outside-tap dismissal, so the user has to
        // pick a button; a button given null text is left hidden by the dialog, and a null action
        // makes that button only close the dialog.
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(strPositive
            ) { _, _ ->
                actionPositive?.invoke()
            }
            .setNegativeButton(strNegative) { _, _ ->
                actionNegative?.invoke()
            }
            .setNeutralButton(strNeutral) { _, _ ->
                actionNeutral?.invoke()
            }
            .show()
    }

    // Dialog button handlers that UtilsClickListener routes to; each runs its action.
    @JvmStatic fun onAddOrUpdateContactInnerClick(action: (() -> Unit)?, dialog: DialogInterface?, which: Int) { action?.invoke() }
    /**
     * The dialog and which arguments are ignored by every handler here, and a null action makes
     * the click a no-op.
     */
    @JvmStatic fun onAddOrUpdateContactClick(action: (() -> Unit)?, dialog: DialogInterface?, which: Int) { action?.invoke() }
    @JvmStatic fun runActionOnClick(action: (() -> Unit)?, dialog: DialogInterface?, which: Int) { action?.invoke() }
    @JvmStatic fun runCallbackOnClick(action: (() -> Unit)?, dialog: DialogInterface?, which: Int) { action?.invoke() }
    @JvmStatic fun invokeOnClick(action: (() -> Unit)?, dialog: DialogInterface?, which: Int) { action?.invoke() }
    @JvmStatic fun invokeCallbackOnClick(action: (() -> Unit)?, dialog: DialogInterface?, which: Int) { action?.invoke() }

    /**
     * Same behaviour as showMaterialDialog, but the message is a Spanned so styled text spans are
     * kept when shown.
     */
    fun showMaterialDialogSpannedText(
        context: Context, title: String?, msg: Spanned?, strPositive: String,
        actionPositive: (() -> Unit)?, strNegative: String?,
        actionNegative: (() -> Unit)?, strNeutral: String?,
        actionNeutral: (() -> Unit)?) {

        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(strPositive
            ) { _, _ ->
                actionPositive?.invoke()
            }
            .setNegativeButton(strNegative) { _, _ ->
                actionNegative?.invoke()
            }
            .setNeutralButton(strNeutral) { _, _ ->
                actionNeutral?.invoke()
            }
            .show()
    }

    /**
     * Removes the characters Firebase Realtime Database forbids in keys ([, ], ., $, #, /) and
     * then trims, e.g. " a.b#c " becomes " abc " and then "abc".
     */
    fun deleteFirebaseSpecialCharacters(inputString: String): String {
        val pattern = "[\\[\\].\$#/]".toRegex()
        return pattern.replace(inputString, "").trim()
    }

    /**
     * Order matters: underscores become spaces before dots become underscores, so an original "_"
     * and "." end up different, e.g. "a_b.c" gives "a b.c", then "a b_c"; no dots remain when the
     * regex runs.
     */
    fun sanitizeFirebaseKey(inputString: String): String {
        val step1 = inputString.replace("_", " ")
        val step2 = step1.replace(".", "_")
        val pattern = "[\\[\\].\$#/]".toRegex()
        return pattern.replace(step2, "").trim()
    }

    fun roundToTwoDecimal(number: Double): Double {
        return DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(number).toDouble()
    }

    /**
     * Formats with the en-PH currency instance, which adds the peso symbol, thousands grouping and
     * two decimals, e.g. 1234.5 becomes 1,234.50 after the symbol.
     */
    fun formatToCurrency(amount: Double): String {
        val numberFormat = NumberFormat.getCurrencyInstance(Locale("en", "PH"))
        return numberFormat.format(amount)
    }

    /**
     * NaN fails require with IllegalArgumentException. Infinities fall into the clamp branches,
     * and the result is printed with the currency's two decimals, so 2.6 gives 3 and then "3.00"
     * after the symbol.
     */
    fun formatDoubleToIntCurrency(value: Double): String {
        require(!value.isNaN()) { "Cannot round NaN value." }
        val intValue = if (value > Int.MAX_VALUE) {
            // Clamp values too large for Int
            Int.MAX_VALUE
        } else if (value < Int.MIN_VALUE) {
            // Clamp values too small for Int
            Int.MIN_VALUE
        } else {
            // Math.round rounds halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
            Math.round(value).toInt() // For a normal natural rounding
        }

        val numberFormat = NumberFormat.getCurrencyInstance(Locale("en", "PH"))
        return numberFormat.format(intValue)
    }

    /**
     * Needs a view attached to a window: a detached view has a null windowToken and the keyboard
     * stays open.
     */
    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * currentContext should be an Activity; starting an activity from a non-Activity context
     * without FLAG_ACTIVITY_NEW_TASK throws.
     */
    fun changeActivity(currentContext: Context, nextActivity: Class<*>) {
        val intent = Intent(currentContext, nextActivity)
        currentContext.startActivity(intent)
    }

    fun clearEditTexts(editTexts: List<EditText>) {
        for (editText in editTexts) {
            editText.text.clear()
        }
    }

    /**
     * Dropping the keyListener is what stops typing; the previous listener is discarded, so
     * setEditTextsEditable has to supply a new one.
     */
    fun setEditTextsNonEditable(editTexts: List<EditText>) {
        for (editText in editTexts) {
            editText.isClickable = false
            editText.isFocusable = false
            editText.isCursorVisible = false
            editText.keyListener = null
        }
    }

    fun setEditTextsEditable(context: Context, editTexts: List<EditText>) {
        for (et in editTexts) {
            et.isClickable = true
            et.isFocusable = true
            et.isCursorVisible = true
            // A throwaway EditText is built only to borrow its default key listener, which
            // replaces whatever listener the field had before it was locked.
            et.keyListener = EditText(context).keyListener
        }
    }

    // Function to validate EditTexts
    fun validateEditTexts(vararg editTexts: EditText): Boolean {
        // Stops at the first failing field, setting its error and focus, so later fields are not
        // checked; an empty argument list returns true.
        for (editText in editTexts) {
            val text = editText.text.toString()
            if (text.isEmpty()) {
                // Handle empty EditText
                editText.error = "Please enter a value"
                editText.requestFocus()
                return false
            }

            // Additional validation for numeric EditTexts
            if ((editText.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                // Only fields whose input class is TYPE_CLASS_NUMBER get this check; text such as
                // "-2.5" or "1e3" parses, while "12abc" fails.
                if (text.toDoubleOrNull() == null) {
                    // Handle invalid numeric input
                    editText.error = "Please enter a valid number"
                    editText.requestFocus()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Removes every key in the preference file, including login flags and saved user data; apply
     * updates memory at once and writes to disk asynchronously.
     */
    fun clearAllSharedPreferences(context: Context) {
        val editor = getSharedPreferences(context).edit()
        editor.clear()
        editor.apply()
    }

    /**
     * apply returns nothing, so a failed disk write is not reported; reads made right after see
     * the new value in memory.
     */
    fun putBoolean(context: Context, key: String, value: Boolean) {
        val editor = getSharedPreferences(context).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences; the default is returned only when the key is absent.
     */
    fun getBoolean(context: Context, key: String, defaultValue: Boolean = false): Boolean {
        return getSharedPreferences(context).getBoolean(key, defaultValue)
    }

    fun putString(context: Context, key: String, value: String) {
        val editor = getSharedPreferences(context).edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getString(context: Context, key: String, defaultValue: String? = null): String? {
        return getSharedPreferences(context).getString(key, defaultValue)
    }

    fun putFloat(context: Context, key: String, value: Float) {
        val editor = getSharedPreferences(context).edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    /**
     * When nothing is stored, 15f is returned unless the caller passes its own default.
     */
    fun getFloat(context: Context, key: String, defaultValue: Float = 15f): Float {
        return getSharedPreferences(context).getFloat(key, defaultValue)
    }

    /**
     * The url wins over the uri, and the uri is used only when url is null. The DATA default
     * caches the original source bytes. Passing null for diskCacheStrategy leaves Glide's own
     * default in place.
     */
    fun loadImageWithGlide(context:Context, url:String?, uri: Uri?=null, imageView: ImageView, diskCacheStrategy:DiskCacheStrategy? = DiskCacheStrategy.DATA,
                           centerFit:Boolean=false, defaultImage:Int? = null, errorImage:Int? = null){
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context)
            .load(url ?: uri)
        if (centerFit) {
            requestBuilder.fitCenter()
        }
        // Set the default placeholder image if provided
        if (defaultImage != null) {
            requestBuilder.placeholder(defaultImage)
        }
        // Set the error image if provided
        if (errorImage != null) {
            requestBuilder.error(errorImage)
        }
        // Set caching strategy
        if (diskCacheStrategy != null) {
            requestBuilder.diskCacheStrategy(diskCacheStrategy)
        }

        requestBuilder.into(imageView)
    }

    /**
     * Reads the node once and renames keys in each child: "imageUrl" moves to "ad" and "grp" moves
     * to "gr". The new key is written before the old one is removed, so an interrupted run can
     * leave both keys but keeps the value.
     */
    fun editFirebaseKeys(databaseReference:DatabaseReference) {
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (child in dataSnapshot.children) {
                    val existingChildRef = child.ref

                    // Move "imageUrl" to "ad"
                    if (child.child("imageUrl").exists()) {
                        // toString stores the value as text, so a numeric value is written back as
                        // a String under the new key.
                        val imageUrl = child.child("imageUrl").value.toString()
                        existingChildRef.child("ad").setValue(imageUrl)
                        existingChildRef.child("imageUrl").removeValue()
                    }

                    // Move "grp" to "gr"
                    if (child.child("grp").exists()) {
                        val prod = child.child("grp").value.toString()
                        existingChildRef.child("gr").setValue(prod)
                        existingChildRef.child("grp").removeValue()
                    }
                }
            }

            // Read failures are only logged under the tag "TAG"; no rename is attempted and
            // nothing is retried.
            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("TAG", "onCancelled", databaseError.toException())
            }
        })
    }

    fun toastShort(context: Context, message: String){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun toastLong(context: Context, message: String){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns a snapshot from the moment of the call. NET_CAPABILITY_INTERNET means the network
     * claims internet access, not that access has been validated.
     */
    fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        return if (activeNetwork != null) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        } else {
            false
        }
    }

    // Function to create a network callback
    private fun createNetworkCallback(onlineAction: () -> Unit, offlineAction: () -> Unit): ConnectivityManager.NetworkCallback {
        // The system calls these methods on its own connectivity thread, not the main thread, so
        // actions that touch views must post to the main thread themselves.
        return object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                onlineAction()
            }

            /**
             * onLost fires for each network that matches and is lost, so dropping Wi-Fi while
             * mobile data is still up still runs offlineAction, and onAvailable can run once for
             * each network.
             */
            override fun onLost(network: Network) {
                super.onLost(network)
                offlineAction()
            }
        }
    }

    // Function to check network connectivity
    fun checkNetworkConnectivity(context: Context, onlineAction: () -> Unit, offlineAction: () -> Unit) {
        // Storing the manager and callback in object fields lets unregisterNetworkCallback reach
        // them later; a second call overwrites both.
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = createNetworkCallback(onlineAction, offlineAction)

        // Register the network callback
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // The !! relies on networkCallback having been assigned two statements earlier. If a
        // matching network is already up, onAvailable fires soon after registering.
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    // Method to unregister the network callback
    fun unregisterNetworkCallback() {
        // Unregister the network callback if it was registered
        networkCallback?.let {
            // The null check skips unregistering when nothing is held, and clearing both fields
            // afterwards makes a repeated call a no-op rather than a second unregister of the same
            // callback.
            connectivityManager?.unregisterNetworkCallback(it)
        }

        // Release references
        connectivityManager = null
        networkCallback = null
        Log.d("NetworkUtils", "Unregistered network check")
    }
}
