// Stand-in for the Google and Facebook sign-in screens: asks for the account's e-mail and hands
// it back to the caller. OK returns RESULT_OK with the account; Cancel or Back, RESULT_CANCELED.
package standin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class StandInSignInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val title = TextView(this).apply {
            id = android.R.id.title
            text = "Sign in with ${intent.getStringExtra(EXTRA_PROVIDER)}"
            textSize = 20f
        }
        val account = EditText(this).apply {
            id = android.R.id.edit
            hint = "E-mail"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val ok = Button(this).apply {
            id = android.R.id.button1
            text = "OK"
            setOnClickListener { returnAccount(account) }
        }
        val cancel = Button(this).apply {
            id = android.R.id.button2
            text = "Cancel"
            setOnClickListener {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            listOf(title, account, ok, cancel).forEach(::addView)
        })
    }

    /** The result carries the request's extras back, with the account added. */
    private fun returnAccount(field: EditText) {
        val account = field.text.toString().trim()
        if (account.isEmpty()) {
            field.error = "Enter the account's e-mail"
            return
        }
        // The result holds only the typed e-mail: no password is asked for and no token comes
        // back, unlike the real Google and Facebook sign-in.
        setResult(RESULT_OK, Intent().putExtras(intent).putExtra(EXTRA_ACCOUNT, account))
        finish()
    }

    companion object {
        const val EXTRA_PROVIDER = "standin.signin.PROVIDER"
        const val EXTRA_ACCOUNT = "standin.signin.ACCOUNT"

        internal fun intent(context: Context, provider: String): Intent =
            Intent(context, StandInSignInActivity::class.java).putExtra(EXTRA_PROVIDER, provider)
    }
}
