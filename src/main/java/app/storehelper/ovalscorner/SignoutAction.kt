package app.storehelper.ovalscorner

/** Confirmed sign-out from the profile screen. */
internal class SignoutAction(private val profile: UserProfile) : () -> Unit {
    /**
     * Lets sign-out be passed wherever a dialog takes a () -> Unit action.
     */
    override fun invoke() = profile.dialogSignOutAction()
}
